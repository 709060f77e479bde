package com.galnovel.ad;

/**
 * Events of a full-screen (splash) ad shown by AdUtils.showFullAd.
 */
public interface AdListener {

    public void onAdClick();

    public void onAdDismissed();

    public void onAdFailed();

    public void onAdPresent();
}
