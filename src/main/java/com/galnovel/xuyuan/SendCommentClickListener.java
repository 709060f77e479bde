/*
 * Forwards a tap on whatever view it is set on to YuanWangDetailActivity.sendComment, keeping no
 * state of its own.
 */
package com.galnovel.xuyuan;

import android.view.View;

/**
 * Sends the comment.
 */
public class SendCommentClickListener implements View.OnClickListener {
	final YuanWangDetailActivity activity;

	public SendCommentClickListener(YuanWangDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.sendComment();
	}
}
