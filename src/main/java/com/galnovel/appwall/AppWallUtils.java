/*
 * Keeps one lazily created shared instance whose taoBaoWallInit passes a Context to AlimmContext's
 * shared context; both gift views call that method before they build their exchange views.
 */
package com.galnovel.appwall;

import android.content.Context;

import com.taobao.newxp.common.AlimmContext;

/**
 * 淘宝积分墙
 */
public class AppWallUtils {

    public static AppWallUtils appWallUtils = null;

    /**
     * Matches the ID literal that GiftAppView passes to ExchangeDataService, just as TAOBAO_SHOPID
     * matches the one in GiftShopView.
     */
    public static final String TAOBAO_APPID = "63020";

    public static final String TAOBAO_SHOPID = "44062";

    public static AppWallUtils getInstance() {
        if (appWallUtils == null)
            appWallUtils = new AppWallUtils();
        return appWallUtils;
    }

    public void init(Context context) {
        adtAppWallInit(context);
        taoBaoWallInit(context);
    }

    public void adtAppWallInit(Context context) {
    }

    public void taoBaoWallInit(Context context) {
        AlimmContext.getAliContext().init(context);
    }

    public void showWall(Context context) {

    }

}
