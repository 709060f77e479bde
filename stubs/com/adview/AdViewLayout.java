package com.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the AdView ad aggregator SDK (not served by a registry): the banner container. No
 * ad network stands behind it, so it stays empty and never calls its listener.
 */
public class AdViewLayout extends FrameLayout {
	private AdViewInterface adViewInterface;

	public AdViewLayout(Context context) {
		super(context);
	}

	public AdViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdViewInterface(AdViewInterface adViewInterface) {
		this.adViewInterface = adViewInterface;
	}
}
