/*
 * Dismisses the detail screen's commentDialog on click; the activity must create that dialog
 * before any click.
 */
package com.galnovel.xuyuan;

import android.view.View;

/**
 * Closes the comment dialog.
 */
public class CancelCommentClickListener implements View.OnClickListener {
	final YuanWangDetailActivity activity;

	public CancelCommentClickListener(YuanWangDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.commentDialog.dismiss();
	}
}
