/*
 * Hands the tap to the detail page's showDelShoucangDialog, so the tap opens that dialog and
 * deletes nothing by itself.
 */
package com.galnovel.fortunemall;

import android.view.View;

class DelShoucangClickListener implements View.OnClickListener {
	private final ItemDetailActivity activity;

	DelShoucangClickListener(ItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showDelShoucangDialog();
	}
}
