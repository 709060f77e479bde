/*
 * Shows no layout of its own: it initialises PublicUtils and stored user info, then hands off
 * through LoginUtils.gotoUserInfo.
 */
package com.galnovel.login;

import android.os.Bundle;
import android.view.Window;

import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;

public class TestActivity extends FatherActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PublicUtils.init(this);
		// Stored user info is loaded before gotoUserInfo is called.
		UserInfoUtils.userInfoInit(this);
		LoginUtils.gotoUserInfo(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
