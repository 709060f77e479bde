package com.umeng.socialize.sso;

import android.content.Intent;

/** Stand-in for the older Umeng social SDK's platform handler. No platform app answers here. */
public class UMSsoHandler {
	public boolean added = false;

	public void addToSocialSDK() {
		added = true;
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
