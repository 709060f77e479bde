/*
 * A LinearLayout that keeps its Context in a public field. Each constructor stores the context and
 * calls init, which has no body, and destroyAdView likewise does nothing.
 */
package com.galnovel.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ZyyNativeAdView extends LinearLayout {

    public boolean loaded = false;
    public Context context = null;

    /** Constructors */
    public ZyyNativeAdView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public ZyyNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ZyyNativeAdView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {

    }

    public void destroyAdView() {
    }

}
