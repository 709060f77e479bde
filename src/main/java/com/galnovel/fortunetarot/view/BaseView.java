/*
 * Base contract each view interface here extends: show and dismiss a loading dialog.
 */
package com.galnovel.fortunetarot.view;

public interface BaseView {

    void loadingDialog();

    void finishLoading();

}
