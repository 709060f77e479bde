/*
 * Posts a comment for TaoLunDataDetailActivity, optionally registering or renaming the nicheng on
 * the server first. doInBackground stores the outcome in resultCode, and doStuffWithResult passes
 * it to processPostPingLunRes, so the two must run in that order.
 */
package com.galnovel.fortunejoy.task;

import com.galnovel.fortunejoy.TaoLunDataDetailActivity;
import com.galnovel.fortunejoy.utils.DataUtils;
import com.galnovel.fortunejoy.views.LoadingDialog;

public class PostPingLunTask extends LoadingDialog {
	// -5 marks a successful server call
	private int resultCode = -5;
	private TaoLunDataDetailActivity activity = null;

	public PostPingLunTask(TaoLunDataDetailActivity activity, int dialogTheme,
			int dialogLayoutId) {
		super(activity, dialogTheme, dialogLayoutId);
		this.activity = activity;
	}

	/**
	 * params[0] picks the step: "1" registers NICHENG_ID with WEIZHI, "2" goes straight to
	 * sending, and "3" renames to params[1]. Any other value leaves resultCode as it was, which is
	 * -5 on a fresh task.
	 */
	public Boolean doInBackground(String... params) {
		String resultType = params[0];
		if ("1".equals(resultType)) {
			resultCode = DataUtils.zhuCeNewNiChengToServer(DataUtils.NICHENG_ID,
					DataUtils.WEIZHI);
			if (resultCode == -5) {
				DataUtils.saveFenSiInfo(activity);
			}

		} else if ("2".equals(resultType)) {

			resultCode = -5;

		} else if ("3".equals(resultType)) {
			String newName = params[1];
			resultCode = DataUtils.postNewNameToServer(DataUtils.NICHENG_ID,
					newName);
			if (resultCode == -5) {
				DataUtils.NICHENG_ID = newName;
				DataUtils.updateNiChengIdForBenDi(activity,
						DataUtils.NICHENG_ID);
			}

		}

		// The condition holds only when resultCode is -5, so a failed registration or rename
		// returns its own code and the comment is not sent.
		if (resultCode != -2
				&& resultCode != -3
				&& resultCode != -4
				&& resultCode == -5) {
			resultCode = DataUtils.sendConmentToServer(activity.commentBean);
		}

		return true;
	}

	@Override
	public Object doInBackground(Object... params) {
		return doInBackground((String[]) params);
	}

	public void doStuffWithResult(Boolean result) {
		activity.processPostPingLunRes(resultCode);
	}

	@Override
	public void doStuffWithResult(Object result) {
		doStuffWithResult((Boolean) result);
	}
}
