package com.welvovio.adklein.ad;

/** Stand-in for the AdKlein ad SDK's interstitial callback. */
public interface AdKleinInterstitialAdListener {
	void onError(AdKleinError error);

	void onRenderSuccess();

	void onRenderFail(AdKleinError error);

	void onAdShow();

	void onAdClicked();

	void onAdClosed();

	void onAdLoaded();
}
