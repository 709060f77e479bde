/*
 * Sends a comment in the background, optionally after registering the nickname (type 1) or
 * renaming it (type 3); type 2 skips setup. The comment is sent only when the setup step left -5.
 * The final code is passed to processPostPingLunRes on the UI thread.
 */
package com.galnovel.xuyuan.utils;

import com.galnovel.xuyuan.YuanWangDetailActivity;
import com.galnovel.xuyuan.views.LoadingDialog;

public class PostPingLunTask extends LoadingDialog {

	private YuanWangDetailActivity activity = null;
	/**
	 * Starting at -5 means that an unknown request type still sends the comment.
	 */
	private int result = -5;
	
	public PostPingLunTask(YuanWangDetailActivity activity, int dialogMessage,
			int noResMessage) {
		super(activity, dialogMessage,
				noResMessage, true);
		this.activity = activity;
	}

	public Boolean doInBackground(String... params) {
		String reqType = params[0];
		
		if ("1".equals(reqType)) {
			result = Utils.zhuCeNewNiChengToServer(Utils.NICHENG_ID,
					Utils.WEIZHI);

			if (result == -5) {
				Utils.saveFenSiInfo(activity);
			}
		} else if ("2".equals(reqType)) {
			//不用改
			result = -5;
		} else if ("3".equals(reqType)) {
			String newNiChengId = params[1];
			result = Utils.postNewNameToServer(Utils.NICHENG_ID, newNiChengId);
			if (result == -5) {
				// The nickname is changed locally only after the server returns -5, so a failed
				// rename keeps the old id.
				Utils.NICHENG_ID = newNiChengId;
				Utils.updateNiChengIdForBenDi(
						activity, Utils.NICHENG_ID);
			}
		}

		// 只有前面的请求返回 -5 时才发送评论
		if (result != -2
				&& result != -3
				&& result != -4 && result == -5) {
			// The condition reduces to result == -5, so a setup code such as -3 is reported
			// unchanged and no comment is sent.
			result = Utils.sendLiuYanToServer(activity.commentBean);
		}
		return true;
	}

	// 转发到 String 参数的版本
	@Override
	public Object doInBackground(Object... params) {
		return doInBackground(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	public void doStuffWithResult(Boolean validation) {
		// The Boolean argument is ignored; result carries the outcome.
		activity.processPostPingLunRes(result);
	}

	@Override
	public void doStuffWithResult(Object value) {
		doStuffWithResult((Boolean) value);
	}
}
