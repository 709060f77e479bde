/*
 * Forwards a tap to YuanWangDetailActivity.showCommentDialog. The listener has no state beyond the
 * activity it was given.
 */
package com.galnovel.xuyuan;

import android.view.View;

/**
 * Opens the comment dialog.
 */
public class WriteCommentClickListener implements View.OnClickListener {
	final YuanWangDetailActivity activity;

	public WriteCommentClickListener(YuanWangDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showCommentDialog();
	}
}
