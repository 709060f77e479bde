/*
 * Sends a wish in the background, optionally after registering the nickname (type 1) or renaming
 * it (type 3); type 2 skips setup. The wish is sent only if setup left -5. The final code goes to
 * processPostYuanWangRes.
 */
package com.galnovel.xuyuan.utils;

import com.galnovel.xuyuan.XuYuanMainActivity;
import com.galnovel.xuyuan.views.LoadingDialog;

public class PostYuanWangTask extends LoadingDialog {
	private XuYuanMainActivity activity = null;
	/**
	 * Starting at -5 means that an unknown request type goes straight to sending the wish.
	 */
	private int result = -5;

	public PostYuanWangTask(XuYuanMainActivity activity, int dialogMessage, int noResMessage) {
		// Passing false makes the progress dialog non-cancelable while the wish is sent.
		super(activity, dialogMessage, noResMessage, false);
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
				// The local nickname is updated only after the server returns -5.
				Utils.NICHENG_ID = newNiChengId;
				Utils.updateNiChengIdForBenDi(
						activity, Utils.NICHENG_ID);
			}
		}

		// 只有前面的请求返回 -5 时才发送愿望
		if (result != -2
				&& result != -3
				&& result != -4 && result == -5) {
			// This is reached only when result is -5; for example, -4 from registration is
			// reported as it is.
			result = Utils.sendYangWangToServer(activity.yuanWangBean);
		}
		return true;
	}

	// 转发到 String 参数的版本
	@Override
	public Object doInBackground(Object... params) {
		return doInBackground(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	public void doStuffWithResult(Boolean validation) {
		activity.processPostYuanWangRes(result);
	}

	@Override
	public void doStuffWithResult(Object value) {
		doStuffWithResult((Boolean) value);
	}

}
