/*
 * Runs on the activity's handler and cycles the loading tip every 500 ms for as long as the
 * loading views stay visible.
 */
package com.galnovel.fortunexinwen;

import android.view.View;

/**
 * While the loading layout shows its spinner, cycles the loading tip every 500 ms.
 */
class DelayedLoadRunnable implements Runnable {

	private final MainActivity activity;

	DelayedLoadRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Removing itself first keeps at most one pending copy of this runnable on the handler,
		// even if it is posted twice.
		activity.handler.removeCallbacks(this);
		// Once either view is hidden, it is not posted again, so the cycle ends by itself.
		if (activity.jiazaiView.getVisibility() == View.VISIBLE
				&& activity.taolunProgressBar.getVisibility() == View.VISIBLE) {
			// The modulo wraps around: with three tips, index 2 goes back to 0.
			activity.tipIndex = (activity.tipIndex + 1) % activity.tipResIds.length;
			activity.taolunTipView.setText(activity.tipResIds[activity.tipIndex]);
			activity.handler.postDelayed(this, 500);
		}
	}
}
