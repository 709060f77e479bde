/*
 * View callbacks that deliver one YunShiEntity for display, plus switches for the empty, loading
 * and error states.
 */
package com.galnovel.fortunetarot.view;

import com.galnovel.fortunetarot.entity.YunShiEntity;

public interface YunShiView extends BaseView {

    void showYunshiData(YunShiEntity entity);

    void hideNoContentView();

    void showLoadingView();

    void showErrorView();

    void showNoContentView();
}
