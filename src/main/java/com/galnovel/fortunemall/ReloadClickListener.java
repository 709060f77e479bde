/*
 * Retries a failed item-list load: it hides the retry text, shows the list's progress bar and
 * calls ItemDetailActivity.loadData again.
 */
package com.galnovel.fortunemall;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
	private final ItemDetailActivity activity;

	ReloadClickListener(ItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.retryText.setVisibility(View.GONE);
		activity.listProgress.setVisibility(View.VISIBLE);
		activity.loadData();
	}
}
