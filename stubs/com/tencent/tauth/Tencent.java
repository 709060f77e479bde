package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the QQ open SDK's Tencent (sign-in and share service): it keeps the app id, open id
 * and token the app sets; with no QQ service here, every request fails, on a worker thread as the
 * SDK answers.
 */
public class Tencent {

	private final String appId;
	private String openId;
	private String accessToken;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
	}

	public void requestAsync(final String graphPath, Bundle params, String httpMethod,
			final IRequestListener listener, final Object state) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				listener.onFailure(new IllegalStateException("QQ " + graphPath + ": no QQ service (app " + appId
						+ (openId == null || accessToken == null ? ", not signed in)" : ")")), state);
			}
		}).start();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
