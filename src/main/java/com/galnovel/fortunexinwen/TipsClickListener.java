package com.galnovel.fortunexinwen;

import android.view.View;

/**
 * A tap on the first-run overlay closes it.
 */
class TipsClickListener implements View.OnClickListener {

	private final XinWenDeatilActivity activity;

	TipsClickListener(XinWenDeatilActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.beTouched();
	}
}
