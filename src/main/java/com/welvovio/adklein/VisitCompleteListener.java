/*
 * An event listener that only logs one debug line when a visit completes; the tracker passed to
 * the constructor is ignored.
 */
package com.welvovio.adklein;

public class VisitCompleteListener implements AdEventListener {
    @Override
    public void onEvent(AdEvent adEvent) {
        DebugLog.log(3, AdTracker.class, new Object[]{"ad(type=1|2|4|5) complete visit"});
    }

    public VisitCompleteListener(AdTracker tracker) {}
}
