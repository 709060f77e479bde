package com.adview;

/** Stand-in for the AdView ad aggregator SDK (not served by a registry): its ad listener. */
public interface AdViewInterface {
	void onClickAd();

	void onDisplayAd();
}
