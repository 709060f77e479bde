/*
 * An event listener that only writes one debug log line when a download completes; the tracker
 * passed to the constructor is ignored.
 */
package com.welvovio.adklein;

public class DownloadCompleteListener implements AdEventListener {
    @Override
    public void onEvent(AdEvent adEvent) {
        DebugLog.log(3, AdTracker.class, new Object[]{"ad(type=3|6) complete download"});
    }

    public DownloadCompleteListener(AdTracker tracker) {}
}
