/*
 * Shows an interstitial ad through one shared instance reached by getInstance. showInstAdView
 * skips members and null tags, looks up the package-prefixed tag in AdUtils.sConfigs and requires
 * getAdOn() non-zero and instEnableShow(). It then counts a showing with instShowOne, creates an
 * AdKleinInterstitialAd and loads it. The listener shows the ad once it loads and reports failures
 * back with instFailShow; each call overwrites the interstitialAd and adConfig fields.
 */
package com.galnovel.ad;

import android.app.Activity;
import android.graphics.Point;

import com.welvovio.adklein.ad.AdKleinError;
import com.welvovio.adklein.ad.AdKleinInterstitialAd;
import com.welvovio.adklein.ad.AdKleinInterstitialAdListener;

import java.util.Random;

public class ZyyInstAdView {
    /**
     * Created on the first getInstance call and reused after that.
     */
    public static ZyyInstAdView instance = null;
    public AdKleinInterstitialAd interstitialAd=null;
    /**
     * Holds the config from the latest call; the callbacks use a copy captured per call, so a
     * later call cannot redirect them.
     */
    public AdConfigBean adConfig = null;

    public static ZyyInstAdView getInstance() {
        if (instance == null) {
            instance = new ZyyInstAdView();
        }
        return instance;
    }

    public void showInstAdView(final Activity activity, String tag) {
        if (tag == null || AdUtils.isMember) {
            return;
        }

        StringBuffer tag2 =new StringBuffer();
        tag2.append(activity.getPackageName());
        tag2.append("-");
        tag2.append(tag);
        adConfig = AdUtils.sConfigs.get(tag2.toString());
        System.out.println("@@@kleInst isMember-->>" + AdUtils.isMember+">>"+tag2.toString());
        if (adConfig == null || adConfig.getAdOn() == 0 || !adConfig.instEnableShow()) {
            return;
        }
        // The showing is counted before the load starts. A render failure or an onError reports
        // back through instFailShow.
        final AdConfigBean config = adConfig;
        adConfig.instShowOne();

        Random r = new Random();
        int nRd = r.nextInt(100)+1;
        if (nRd<=AdUtils.sItem01) {
        }else if (nRd<=AdUtils.sItem01+AdUtils.sItem02) {
            System.out.println("@@@-->>" + "baidu banner");
        } else if (nRd<=AdUtils.sItem01+AdUtils.sItem02+AdUtils.sItem03) {
            System.out.println("@@@-->>" + "XunFei inst");

        }else {
            int remainder = nRd % 3;
        }
        final Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        final float widthPixels = (float) point.x;
        final float heightPixels = (float) point.y;
        // The one-slot array lets the listener, created inside the constructor call, reach its own
        // ad when onAdLoaded fires, even after a later call replaces interstitialAd.
        final AdKleinInterstitialAd[] adHolder = new AdKleinInterstitialAd[1];
        interstitialAd = adHolder[0] = new AdKleinInterstitialAd(activity, "YOUR_INTERSTITIAL_AD_ID", new AdKleinInterstitialAdListener() {
            public void onError(AdKleinError error) {
                System.out.println("@@@kle-->>>interstitial onError " + error.getErrorCode() + " " + error.getErrorMsg());
                if (config!=null) {
                    config.instFailShow();
                }
            }

            public void onRenderSuccess() {
            }

            public void onRenderFail(AdKleinError error) {
                System.out.println("@@@kle-->>>interstitial onRenderFail " + error.getErrorCode() + " " + error.getErrorMsg());
                // Uses the config captured for this call, not the shared field.
                if (config!=null) {
                    config.instFailShow();
                }
            }

            public void onAdShow() {
                System.out.println("@@@kle-->>>onAdShow");
            }

            public void onAdClicked() {
                System.out.println("@@@kle-->>>onAdClicked");
            }

            public void onAdClosed() {
                System.out.println("@@@kle-->>>onAdClosed");
            }

            public void onAdLoaded() {
                System.out.println("@@@kle-->>>onAdLoaded");
                // Shows this call's ad as soon as loading finishes.
                adHolder[0].show();
            }
        }, (int) (widthPixels*3/4f), heightPixels);
        System.out.println("@@@kle-->>>"+widthPixels+">>"+heightPixels);
        interstitialAd.load();
    }
}
