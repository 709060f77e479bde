/*
 * Drives one fullscreen video placement from load to close. load asks AdLoader for an ad, and
 * AdLoader holds this object as its AdController. request then builds a source-specific
 * BaseAggrFullscreenVideo and starts it. The aggregated ad reports back through the
 * IAggrFullscreenVideoListener methods, which send reports and forward to the publisher's
 * listener. The adx fields hold the source, media and slot of the latest request, and show and
 * every later report reuse them. The Activity is held weakly so a pending ad does not keep a
 * closed screen in memory.
 */
package com.welvovio.adklein;

import android.app.Activity;

import com.welvovio.adklein.ad.AdKleinError;
import com.welvovio.adklein.ad.AdKleinFullscreenVideoAdListener;
import com.welvovio.adklein.ad.impls.aggregate.base.BaseAggrFullscreenVideo;
import com.welvovio.adklein.ad.impls.aggregate.base.IAggrLoadListener;
import com.welvovio.adklein.ad.impls.aggregate.base.listener.IAggrFullscreenVideoListener;

import java.lang.ref.WeakReference;

public class FullscreenVideoAd implements AdController, IAggrFullscreenVideoListener {

    /**
     * Type code 3 is passed to AdLoader and to every generic event report from this class.
     */
    public static final int FULLSCREEN_VIDEO_TYPE = 3;

    public WeakReference<Activity> activityRef;
    public String placeId;
    public int orientation;
    public boolean volumeOn;
    public AdKleinFullscreenVideoAdListener fullscreenVideoListener;
    public AdLoader sequenceRequest;
    public BaseAggrFullscreenVideo baseAggrFullscreenVideo;
    public String adxId;
    public String adxMediaId;
    public String adxSlotId;

    public AdEventProcessor processor;

    public FullscreenVideoAd(Activity activity,
                             String placeId,
                             int orientation,
                             boolean volumeOn,
                             AdKleinFullscreenVideoAdListener fullscreenVideoListener) {
        this.activityRef = new WeakReference<>(activity);
        this.placeId = placeId;
        this.orientation = orientation;
        this.volumeOn = volumeOn;
        this.fullscreenVideoListener = fullscreenVideoListener;

        // Passing this as the controller is what lets AdLoader call request back on this object.
        this.sequenceRequest = new AdLoader(placeId, this, FULLSCREEN_VIDEO_TYPE);

        processor = new AdEventProcessor();

        // Reported before any source is chosen, so adxId is still null in this init event.
        reportEvent(AdEventType.AD_INIT.getValue(), "创建成功");
    }

    public void load() {
        // The method must run on the main thread; otherwise the error goes straight to the
        // publisher and no request is made.
        if (!MainThreadChecker.isMainThread()) {
            fullscreenVideoListener.onError(AdKleinError.ERROR_MAIN_THREAD_ERR);
            return;
        }
        sequenceRequest.requestAd();
        // Start tracking needs a live Activity for the screen size. If the Activity has been
        // collected, only the tracking is skipped, because the request has already been issued.
        if (activityRef.get() != null) {
            processor.trackStart(activityRef.get(),
                    placeId,
                    ScreenUtils.getScreenWidth(activityRef.get()),
                    ScreenUtils.getScreenHeight(activityRef.get()));
        }
    }

    @Override
    public void request(AdRequest adRequest, IAggrLoadListener adListener) {
        // A collected or finishing Activity cannot host the ad, so the loader is told this source
        // did not load.
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            adListener._onAdNotLoaded(AdKleinError.ERROR_NOACTIVITY);
            return;
        }

        // An unknown source id fails here before any adx field is overwritten, so those fields
        // keep the values from the previous request.
        AdSource adSource = AdSource.fromId(adRequest.getSourceId());
        if (adSource == null) {
            adListener._onAdNotLoaded(AdKleinError.ERROR_SOURCE_UNSUPPORT);
            return;
        }

        // Stored for show and all later callbacks to report against; each request call overwrites
        // them.
        adxId = adRequest.getSourceId();
        adxSlotId = adRequest.getSlotId();
        adxMediaId = MediaIdResolver.getMediaId(activityRef.get(), adxId);

        baseAggrFullscreenVideo = BaseAggrFullscreenVideo.getAggrFullscreenVideo(adSource,
                activityRef.get(), adRequest.getSlotId(), orientation,
                volumeOn, this, adListener);

        // A null from the factory is reported as unsupported, the same as an unknown source id.
        if (baseAggrFullscreenVideo == null) {
            adListener._onAdNotLoaded(AdKleinError.ERROR_SOURCE_UNSUPPORT);
            return;
        }

        // The request is reported only once a source-specific ad exists, right before its load
        // starts.
        AdEventReporter.reportRequest(placeId, adxId, sequenceRequest.getAdUnitId(),
                adxMediaId, adxSlotId);

        reportEvent(AdEventType.AD_LOAD.getValue(), AdEventResult.AD_REQUEST.getValue());

        baseAggrFullscreenVideo.load();
    }

    public void show() {
        // Before request has built an ad, show does nothing and reports nothing.
        if (baseAggrFullscreenVideo != null) {
            reportEvent(AdEventType.AD_SHOW.getValue(), AdEventResult.AD_REQUEST.getValue());
            baseAggrFullscreenVideo.show();
        }
    }

    @Override
    public void onRequestSuccess() {
        AdEventReporter.reportLoaded(placeId, adxId, sequenceRequest.getAdUnitId(),
                adxMediaId,
                adxSlotId);

        reportEvent(AdEventType.AD_LOAD.getValue(), AdEventResult.AD_SUCCESS.getValue());

        fullscreenVideoListener.onAdLoaded();
    }

    @Override
    public void onRequestFail(AdKleinError adKleinError) {
        // The failure is reported with the error's text before the same error is passed to the
        // publisher.
        reportEventWithError(AdEventType.AD_LOAD.getValue(), AdEventResult.AD_FAILED.getValue(),
                adKleinError.toString());
        fullscreenVideoListener.onError(adKleinError);
    }

    @Override
    public void onError(AdKleinError error) {
        // Forwarded without any event report, unlike onRequestFail.
        fullscreenVideoListener.onError(error);
    }

    @Override
    public void onAdClicked() {

        processor.trackClick(activityRef.get());

        AdEventReporter.reportClick(placeId, adxId, sequenceRequest.getAdUnitId(),
                adxMediaId,
                adxSlotId);

        reportEvent(AdEventType.AD_CLICK.getValue(), AdEventResult.AD_SUCCESS.getValue());

        fullscreenVideoListener.onAdClicked();
    }

    @Override
    public void onAdShow() {
        // Tracking, the aggregate show report and the generic event are all sent before the
        // publisher callback runs.
        processor.trackShow(activityRef.get());

        AdEventReporter.reportShow(placeId, adxId, sequenceRequest.getAdUnitId(),
                adxMediaId,
                adxSlotId);

        reportEvent(AdEventType.AD_SHOW.getValue(), AdEventResult.AD_SUCCESS.getValue());

        fullscreenVideoListener.onAdShow();
    }

    @Override
    public void onAdClose() {
        reportEvent(AdEventType.AD_CLOSE.getValue(), AdEventResult.AD_SUCCESS.getValue());
        fullscreenVideoListener.onAdClose();
    }

    @Override
    public void onSkippedVideo() {
        // Skip and completion are forwarded to the publisher without any report.
        fullscreenVideoListener.onSkippedVideo();
    }

    @Override
    public void onVideoComplete() {
        fullscreenVideoListener.onVideoComplete();
    }

    /**
     * Every generic event carries placeId, the current adxId and the fixed type 3.
     */
    private void reportEvent(String adEventType, String adEventResult) {
        AdEventReporter.reportEvent(placeId, adxId, FULLSCREEN_VIDEO_TYPE,
                adEventType, adEventResult);
    }

    private void reportEventWithError(String adEventType, String adEventResult, String errorInfo) {
        AdEventReporter.reportError(placeId, adxId, FULLSCREEN_VIDEO_TYPE,
                adEventType,
                adEventResult,
                errorInfo);
    }


}
