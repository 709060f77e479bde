/*
 * Reports the outcome of a QQ share request to uiHandler. Both callbacks first log under scope,
 * then send an empty message: 1 for success and 0 for failure.
 */
package com.galnovel.xuyuan;

import com.tencent.tauth.IRequestListener;

import org.json.JSONObject;

/**
 * The answer to a QQ share request (add_topic, add_share), passed on to uiHandler.
 */
public class TencentRequestListener implements IRequestListener {
	final YuanWangDetailActivity activity;
	final String scope;
	final boolean needReAuth;
	final int type;

	public TencentRequestListener(YuanWangDetailActivity activity, String scope, boolean needReAuth, int type) {
		this.activity = activity;
		this.scope = scope;
		this.needReAuth = needReAuth;
		this.type = type;
	}

	@Override
	public void onComplete(JSONObject response, Object state) {
		YuanWangDetailActivity.logTencent(scope, String.valueOf(response));
		// Success needs a non-null response whose "ret" is 0. A missing ret defaults to -1 and
		// counts as failure.
		activity.uiHandler.sendEmptyMessage(response != null && response.optInt("ret", -1) == 0 ? 1 : 0);
	}

	@Override
	public void onFailure(Exception e, Object state) {
		YuanWangDetailActivity.logTencent(scope, String.valueOf(e));
		activity.uiHandler.sendEmptyMessage(0);
	}
}
