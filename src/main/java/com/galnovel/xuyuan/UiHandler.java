/*
 * Finishes a QQ share on the handler's thread: it removes the PROGRESS dialog, then toasts success
 * when what is 1 and failure for any other value.
 */
package com.galnovel.xuyuan;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * The result of a QQ share (what 1 done, 0 failed), from TencentRequestListener.
 */
public class UiHandler extends Handler {
	final YuanWangDetailActivity activity;

	public UiHandler(YuanWangDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.removeDialog(YuanWangDetailActivity.PROGRESS);
		Toast.makeText(activity, msg.what == 1 ? R.string.xuyuan_share_succ : R.string.xuyuan_share_fail,
				Toast.LENGTH_SHORT).show();
	}
}
