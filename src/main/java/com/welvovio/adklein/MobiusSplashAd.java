/*
 * Adapts the Mobius splash SDK to the aggregate splash base class. The constructor builds a
 * MobiusAdSplash sized to the display, using fetchDelay as the timeout and this object as its
 * listener. load and show first check for a live Activity and then delegate to that splash. Mobius
 * callbacks are translated into two streams: load outcomes go to adListener, while render errors,
 * exposure, clicks and closes go to splashListener.
 */
package com.welvovio.adklein;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.welvovio.adklein.ad.AdKleinError;
import com.welvovio.adklein.ad.impls.aggregate.base.BaseAggrSplash;
import com.welvovio.adklein.ad.impls.aggregate.base.IAggrLoadListener;
import com.welvovio.adklein.ad.impls.aggregate.base.listener.IAggrSplashListener;
import com.welvovio.adklein.library.utils.LogUtils;
import com.welvovio.mobius.api.ad.MobiusAdSplash;
import com.welvovio.mobius.api.ad.MobiusAdSplashListener;

public class MobiusSplashAd extends BaseAggrSplash implements MobiusAdSplashListener {

    public MobiusAdSplash mobiusSplash;

    public MobiusSplashAd(final Activity activity, ViewGroup adContainer, String slotId,
                          IAggrLoadListener adListener, IAggrSplashListener splashListener, int fetchDelay, View skipContainer) {
        super(activity, adContainer, slotId, adListener, splashListener, fetchDelay, skipContainer);

        // getSize fills the point with the default display's width and height in pixels, and these
        // become the requested ad size.
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        int w = point.x;
        int h = point.y;

        mobiusSplash = new MobiusAdSplash.Builder()
                .context(activity)
                .width(w)
                .height(h)
                .adContainer(adContainer)
                .slotId(slotId)
                .timeout(fetchDelay)
                .listener(this)
                .skipView(skipContainer)
                .build();
    }

    @Override
    public void load() {
        // A missing or finishing Activity counts as a load failure on adListener, whereas the same
        // check in show reports to splashListener.
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            adListener._onAdNotLoaded(AdKleinError.ERROR_NOACTIVITY);
            return;
        }

        mobiusSplash.loadAd(activityRef.get());
    }

    @Override
    public void show() {
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            splashListener.onError(AdKleinError.ERROR_NOACTIVITY);
            return;
        }

        mobiusSplash.showAd();
    }

    @Override
    public void onAdLoaded() {
        adListener._onAdLoaded();
    }

    @Override
    public void onNoAd(int i, String s) {
        LogUtils.e("AdKleinSDK", "mobius splash load error " + i + " " + s);
        // The type argument 0 and the Mobius source id are fixed here; the code and message are
        // joined with a space, so code 3 with message "empty" gives "3 empty".
        AdEventReporter.reportError(placeId, AdSource.MOBIUS.getId(), 0, AdEventType.AD_LOAD.getValue(), AdEventResult.AD_FAILED.getValue(), i + " " + s);
        adListener._onAdNotLoaded(AdKleinError.ERROR_LOAD_ERR);
    }

    @Override
    public void onAdError(int i, String errorMsg) {
        LogUtils.e("AdKleinSDK", "mobius splash render error " + i + " " + errorMsg);
        // Errors raised after loading are treated as render failures and go to the splash
        // listener, not the load listener.
        splashListener.onError(AdKleinError.ERROR_RENDER_ERR);
    }

    @Override
    public void onAdClicked() {
        splashListener.onAdClicked();
    }

    @Override
    public void onAdExposure() {
        splashListener.onAdShow();
    }

    @Override
    public void onAdTick(long l) {
        // do nothing
    }

    @Override
    public void onAdSkip() {
        // A user skip and the end of the countdown both close the splash through the same
        // callback.
        splashListener.onAdClosed();
    }

    @Override
    public void onTimeOver() {
        splashListener.onAdClosed();
    }

    @Override
    public void onTimeout() {
        // A timeout is reported to adListener as a load failure, without the error event that
        // onNoAd sends.
        adListener._onAdNotLoaded(AdKleinError.ERROR_TIMEOUT);
    }
}
