package com.welvovio.adklein.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/**
 * Stand-in for the AdKlein ad SDK's banner: load() "loads" at once on the main thread, show() puts a
 * plain placeholder into the container; the listener hears what the SDK's would.
 */
public class AdKleinBannerAd {

	private final Activity activity;
	private final ViewGroup container;
	private final AdKleinBannerAdListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean destroyed = false;
	public int refreshInterval = 0;

	public AdKleinBannerAd(Activity activity, String adId, ViewGroup container, AdKleinBannerAdListener listener,
			float width, float height) {
		this.activity = activity;
		this.container = container;
		this.listener = listener;
	}

	public void setAutoRefreshInterval(int seconds) {
		refreshInterval = seconds;
	}

	public void load() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed) {
					listener.onAdLoaded();
				}
			}
		});
	}

	public void show() {
		if (destroyed) {
			return;
		}
		container.removeAllViews();
		container.addView(Placeholder.make(activity, new Runnable() {
			@Override
			public void run() {
				listener.onAdClicked();
			}
		}), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		listener.onAdShow();
	}

	public void destroy() {
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
		container.removeAllViews();
	}
}
