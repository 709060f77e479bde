/*
 * Forwards a tap to YuanWangDetailActivity.showShareDialog. The listener holds nothing but the
 * activity reference.
 */
package com.galnovel.xuyuan;

import android.view.View;

/**
 * Opens the share choices.
 */
public class ShareClickListener implements View.OnClickListener {
	final YuanWangDetailActivity activity;

	public ShareClickListener(YuanWangDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showShareDialog();
	}
}
