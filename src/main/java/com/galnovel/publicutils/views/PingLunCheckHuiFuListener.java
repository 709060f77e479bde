/*
 * Abstract callback base whose two methods do nothing unless overridden.
 */
package com.galnovel.publicutils.views;

public abstract class PingLunCheckHuiFuListener {

    public void OnCancel() {

    }

    public void OnHuiFu() {

    }
}
