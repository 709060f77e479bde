package com.galnovel.fortunexinwen;

import android.view.View;

/**
 * The "load again" link of the loading layout: loads the selected category again.
 */
class ReloadClickListener implements View.OnClickListener {

	private final MainActivity activity;

	ReloadClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showLoadingForNews();
	}
}
