/*
 * Confirms the share dialog: it takes the edited text, closes Utils.shareDialog and hands the
 * text, with its type, to the listener.
 */
package com.galnovel.xuyuan.utils;

import android.view.View;

import com.galnovel.xuyuan.YuanWangDetailActivity;

/**
 * Shares the text of the share dialog by its listener.
 */
public class ShareConfirmClickListener implements View.OnClickListener {
	final YuanWangDetailActivity.ShareActionListener listener;
	final int type;

	public ShareConfirmClickListener(YuanWangDetailActivity.ShareActionListener listener, int type) {
		this.listener = listener;
		this.type = type;
	}

	@Override
	public void onClick(View v) {
		// The text is read before the dialog is dismissed.
		String text = Utils.sShareEditText.getText().toString();
		Utils.shareDialog.dismiss();
		listener.doShare(text, type);
	}
}
