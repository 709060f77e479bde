/*
 * A no-op AdEventListener for places that require a listener but need no handling.
 */
package com.welvovio.adklein;

/**
 * 空事件监听
 */
public final class EmptyAdEventListener implements AdEventListener {
    @Override
    public void onEvent(AdEvent adEvent) {
        // do nothing
    }
}
