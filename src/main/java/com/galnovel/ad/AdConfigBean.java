package com.galnovel.ad;

/**
 * The ad config of one place (tag "<packageName>-<class name>"), from the app config: whether
 * ads are on there, and how many banners / interstitials may show there while the app runs
 * (0 or less: no limit).
 */
public class AdConfigBean {

    public String tag = null;
    public int adOn = 1;
    public int maxShow = 0;
    public int instMaxShow = 0;
    public int showCount = 0;
    public int instShowCount = 0;

    public int getAdOn() {
        return adOn;
    }

    public boolean enableShow() {
        return maxShow <= 0 || showCount < maxShow;
    }

    public void showOne() {
        showCount++;
    }

    public boolean instEnableShow() {
        return instMaxShow <= 0 || instShowCount < instMaxShow;
    }

    public void instShowOne() {
        instShowCount++;
    }

    /**
     * An interstitial counted by instShowOne that failed to show gives its turn back.
     */
    public void instFailShow() {
        if (instShowCount > 0) {
            instShowCount--;
        }
    }
}
