package com.welvovio.adklein.ad;

/** Stand-in for the AdKlein ad SDK's banner callback. */
public interface AdKleinBannerAdListener {
	void onAdLoaded();

	void onAdClicked();

	void onAdShow();

	void onAdClose();

	void onError(AdKleinError error);
}
