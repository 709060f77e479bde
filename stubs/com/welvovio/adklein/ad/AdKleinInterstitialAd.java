package com.welvovio.adklein.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AdKlein ad SDK's interstitial: load() "loads" at once on the main thread, show()
 * opens a dialog with a plain placeholder; closing it is onAdClosed.
 */
public class AdKleinInterstitialAd {

	private final Activity activity;
	private final AdKleinInterstitialAdListener listener;
	public Dialog dialog = null;

	public AdKleinInterstitialAd(Activity activity, String adId, AdKleinInterstitialAdListener listener, float width,
			float height) {
		this.activity = activity;
		this.listener = listener;
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdLoaded();
			}
		});
	}

	public void show() {
		if (activity.isFinishing()) {
			listener.onRenderFail(new AdKleinError(1, "activity finishing"));
			return;
		}
		listener.onRenderSuccess();
		dialog = new Dialog(activity);
		dialog.setContentView(Placeholder.make(activity, new Runnable() {
			@Override
			public void run() {
				listener.onAdClicked();
			}
		}));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				listener.onAdClosed();
			}
		});
		dialog.show();
		listener.onAdShow();
	}
}
