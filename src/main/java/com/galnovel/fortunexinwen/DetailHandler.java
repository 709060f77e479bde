/*
 * Runs on the main looper and finishes a favourite toggle that ran on a worker thread. It closes
 * the progress dialog, sets the icon from the current favourites set, and shows a tip chosen by
 * the message code.
 */
package com.galnovel.fortunexinwen;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galnovel.fortunexinwen.utils.Utils;
import com.galnovel.publicutils.PublicUtils;

/**
 * The result of a favourite toggle (Utils codes 12 to 15): the icon and a tip.
 */
class DetailHandler extends Handler {

	private final XinWenDeatilActivity activity;

	DetailHandler(XinWenDeatilActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.removeDialog(XinWenDeatilActivity.SHOUCANG_PROGRESS);
		// The icon follows membership in Utils.sAllShouCang, not msg.what, so after a failed
		// toggle it still shows the actual state.
		boolean collected = Utils.sAllShouCang.contains(String.valueOf(activity.newsBean.getId()));
		activity.favoriteButton.setImageResource(collected ? R.drawable.xinwen_yishoucang_icon
				: R.drawable.xinwen_weishoucang_icon);
		if (msg.what == Utils.SHOUCANG_CHENGGONG) {
			PublicUtils.toastInfo(activity, R.string.xinwen_shoucang_suc);
		} else if (msg.what == Utils.SHANCHU_CHENGGONG) {
			PublicUtils.toastInfo(activity, R.string.xinwen_shoucang_del);
		} else {
			PublicUtils.toastInfo(activity, R.string.xinwen_shoucang_fail);
		}
	}
}
