package com.galnovel.fortunemall;

import android.view.View;

import com.galnovel.fortunemall.utils.Utils;

/** Closes the ad bar for the rest of the run. */
class DelAdClickListener implements View.OnClickListener {
	private final MainActivity activity;

	DelAdClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Utils.USER_DEL_AD = true;
		activity.delAdLayout.setVisibility(View.GONE);
	}
}
