/*
 * A RelativeLayout that, from each of its three constructors, readies the AlimmContext, inflates
 * appwall_giftappview as its child and fills that child's rlayout1 with an ExchangeViewManager
 * view fed by an ExchangeDataService for ID 63020. The order matters: findViewById searches only
 * this view's own hierarchy, so rlayout1 can be found only after the inflated layout has been
 * added.
 */
package com.galnovel.appwall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taobao.newxp.controller.ExchangeDataService;
import com.taobao.newxp.view.ExchangeViewManager;

public class GiftAppView extends RelativeLayout {

    public GiftAppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        giftInit(context);
    }

    public GiftAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        giftInit(context);
    }

    public GiftAppView(Context context) {
        super(context);
        giftInit(context);
    }

    public void giftInit(Context context) {
        AppWallUtils.getInstance().taoBaoWallInit(context);

        addGiftAppView(context);

        // Same string as AppWallUtils.TAOBAO_APPID.
        final ExchangeDataService service=new ExchangeDataService("63020");
        RelativeLayout rlayout = (RelativeLayout)findViewById(R.id.rlayout1);
        new ExchangeViewManager(context, service).addView(7, rlayout);
    }

    private void addGiftAppView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null root drops the layout's own root layout params, so the params
        // built below are the ones passed to addView.
        View giftAppView = inflater.inflate(R.layout.appwall_giftappview, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.BOTTOM;
        addView(giftAppView, params);
    }
}
