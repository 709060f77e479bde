/*
 * Hides the detail page's ad bar and sets the static Utils.USER_DEL_AD flag, which every mall page
 * can read for the rest of the process.
 */
package com.galnovel.fortunemall;

import android.view.View;

import com.galnovel.fortunemall.utils.Utils;

class AdCloseClickListener implements View.OnClickListener {
	private final ItemDetailActivity activity;

	AdCloseClickListener(ItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Utils.USER_DEL_AD = true;
		activity.adLayout.setVisibility(View.GONE);
	}
}
