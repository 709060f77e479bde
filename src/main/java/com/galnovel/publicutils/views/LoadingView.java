/*
 * Shows either a loading indicator or an error panel, both inflated from one layout, and lets the
 * user retry from the error panel. The errorTip variants hide the loading part and show the error
 * panel, optionally setting its message. The action button switches back to loading and asks the
 * attached LoadingViewHelper to load again. A helper must be attached, through setHelper or the
 * public field, for the button to do anything.
 */
package com.galnovel.publicutils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovel.publicutils.R;

public class LoadingView extends LinearLayout {

    /**
     * Read on each button tap, so a helper set after construction is still used; while it is null,
     * taps on the retry button are ignored.
     */
    public LoadingViewHelper helper = null;

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LoadingView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        // Inflated without a parent, so the explicit params below are what make the body fill this
        // view.
        View body = mLayoutInflater.inflate(R.layout.public_loading, null);
        addView(
                body,
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
        // Captured once here for the click handler; the errorTip methods look the same views up
        // again on each call.
        final View loadingTipLayout = findViewById(R.id.loadingtip_layout);
        final View infoTipLayout = findViewById(R.id.info_tip_layout);
        // 初始化错误页面
        ImageButton action_button = (ImageButton) findViewById(R.id.action_button);
        action_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (helper != null) {
                    // Loading is shown before loadAction runs, so an errorTip call made by the
                    // helper, even a synchronous one, still leaves the error panel visible.
                    loadingTipLayout.setVisibility(View.VISIBLE);
                    infoTipLayout.setVisibility(View.GONE);
                    helper.loadAction();
                }

            }
        });
    }

    public void setHelper(LoadingViewHelper helper) {
        this.helper = helper;
    }

    public void errorTip() {
        View loadingTipLayout = findViewById(R.id.loadingtip_layout);
        View infoTipLayout = findViewById(R.id.info_tip_layout);
        loadingTipLayout.setVisibility(View.GONE);
        infoTipLayout.setVisibility(View.VISIBLE);
    }

    public void errorTip(int resid) {
        View loadingTipLayout = findViewById(R.id.loadingtip_layout);
        View infoTipLayout = findViewById(R.id.info_tip_layout);
        loadingTipLayout.setVisibility(View.GONE);
        infoTipLayout.setVisibility(View.VISIBLE);
        TextView info_tip = (TextView) findViewById(R.id.info_tip);
        // setText(int) treats resid as a string resource id, not as a number to print.
        info_tip.setText(resid);
    }

    public void errorTip(String errormsg) {
        View loadingTipLayout = findViewById(R.id.loadingtip_layout);
        View infoTipLayout = findViewById(R.id.info_tip_layout);
        loadingTipLayout.setVisibility(View.GONE);
        infoTipLayout.setVisibility(View.VISIBLE);

        TextView info_tip = (TextView) findViewById(R.id.info_tip);
        info_tip.setText(errormsg);
    }

}
