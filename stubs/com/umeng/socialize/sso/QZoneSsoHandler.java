package com.umeng.socialize.sso;

import android.app.Activity;

/** Stand-in for the older Umeng social SDK: QZoneSsoHandler. */
public class QZoneSsoHandler extends UMSsoHandler {
	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}
}
