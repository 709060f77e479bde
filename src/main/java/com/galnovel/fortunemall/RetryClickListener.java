/*
 * Retries a failed category load: it hides the retry view, shows the progress bar, restarts the
 * cycling tip and loads the data again.
 */
package com.galnovel.fortunemall;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	private final MainActivity activity;

	RetryClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.retryView.setVisibility(View.GONE);
		activity.taolunProgressBar.setVisibility(View.VISIBLE);
		activity.handler.post(activity.tipRunnable);
		activity.loadData();
	}
}
