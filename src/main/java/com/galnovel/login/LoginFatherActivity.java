/*
 * Base activity for third-party login through UMShareAPI, extended by LoginActivity. Each platform
 * method funnels into loginAction. That method posts code 1 on the caller's Handler and asks the
 * SDK for the user's platform info. On success, the returned map gets the device identifier and is
 * passed with the app version to LoginUtils.loginOther. A cancel posts 3, and an error or a null
 * map posts 2. otherLoginOut removes the stored authorization for the platform that matches the
 * current login type.
 */
package com.galnovel.login;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginFatherActivity extends FatherActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// UMShareAPI needs the activity result to finish its authorization flow, so subclasses
		// that override this must call super.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 新浪登陆
	 */
	public void sinaLogin(final Handler handler) {
		// 启动微博登陆
		loginAction(SHARE_MEDIA.SINA, handler);
	}

	/**
	 * QQ登陆
	 */
	public void QQLogin(final Handler handler) {
		// 启动qq登陆
		loginAction(SHARE_MEDIA.QQ, handler);
	}

	/**
	 * 微信登陆
	 */
	public void WeiXinLogin(final Handler handler) {
		// 启动微信登陆
		loginAction(SHARE_MEDIA.WEIXIN, handler);
	}
	
	/**
	 * 第三方登陆
	 */
	public void loginAction(SHARE_MEDIA plat, final Handler handler){
		// Code 1 is sent before the request so the caller shows its progress dialog; the cancel
		// and error callbacks later send 3 or 2 so the caller can remove it.
		handler.sendEmptyMessage(1);
		UMShareAPI.get(this).getPlatformInfo(this, plat, new UMAuthListener() {

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
				// 取消
				handler.sendEmptyMessage(3);

				System.out.println("@@@-->>  onCancel");
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				loginComplete(handler, data);
			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
				// 失败
				handler.sendEmptyMessage(2);

				System.out.println("@@@-->>  onError->>" + t.getMessage());
			}

			@Override
			public void onStart(SHARE_MEDIA platform) {

			}
		});
	}

	/**
	 * 登陆事件
	 * 
	 * @param map
	 *            授权后返回的msg信息
	 */
	private void loginComplete(Handler handler, Map<String, String> map) {
		// loginOther repeats this null check, so a missing map is reported as code 2 by either
		// method.
		if (map != null) {
			System.out.println("@@@-->>loginComplete-->onComplete");
			loginOther(7, handler, map);
		} else {
			// 失败
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * 第三方登陆
	 * 
	 * @param type
	 *            登陆类型
	 */
	private void loginOther(int type, Handler handler, Map<String, String> map) {
		// 初始登陆
		if (map != null) {
			PackageManager packageManager = getPackageManager();
			// Stays empty if the package lookup fails, and is still sent that way.
			String appVersionName = "";
			try {
				PackageInfo pinfo = packageManager.getPackageInfo(getPackageName(), 0);
				appVersionName = pinfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			// Adds the device identifier to the map under u_memo before handing the map on.
			map.put("u_memo", PublicUtils.getDeviceIdentifier(LoginFatherActivity.this));

			LoginUtils.loginOther(LoginFatherActivity.this, map, type, appVersionName, handler);
		} else {
			// 失败
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * 登陆退出
	 */
	public void otherLoginOut() {
		// Login type 2 maps to QQ and 4 to WeChat; any other type, Sina included, falls back to
		// Sina.
		SHARE_MEDIA plat = SHARE_MEDIA.SINA;
		if (UserInfoUtils.sUserInfo.getLoginType() == LoginUtils.LOGIN_QQ) {
			plat = SHARE_MEDIA.QQ;
		} else if (UserInfoUtils.sUserInfo.getLoginType() == LoginUtils.LOGIN_NEWWEIXIN) {
			plat = SHARE_MEDIA.WEIXIN;
		}
		// Only logs the outcome; no message is sent to any handler and no local user info is
		// cleared here.
		UMShareAPI.get(LoginFatherActivity.this).deleteOauth(LoginFatherActivity.this, plat,
				new UMAuthListener() {

					@Override
					public void onStart(SHARE_MEDIA platform) {

					}

					@Override
					public void onError(SHARE_MEDIA platform, int action, Throwable t) {
						System.out.println("@@@deleteOauth-->>onError");
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
						System.out.println("@@@deleteOauth-->>onComplete");
					}

					@Override
					public void onCancel(SHARE_MEDIA platform, int action) {
						System.out.println("@@@deleteOauth-->>onCancel");
					}
				});
	}
}
