package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Umeng social SDK's UMShareAPI (sign-in side). No platform app is here to ask, so
 * the user grants each request at once: the platform's user is the one made on the first sign-in with
 * that platform on this device (kept in preferences), and its profile map (uid, name, gender, iconurl)
 * comes back on the main thread as the SDK's would.
 */
public class UMShareAPI {

	private static final String UID_KEY = "umeng_standin_uid_";

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private UMShareAPI(Context context) {
		this.context = context.getApplicationContext();
	}

	public static UMShareAPI get(Context context) {
		return new UMShareAPI(context);
	}

	/** Signs in with the platform and hands on its user's profile. */
	public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String uid = sp.getString(UID_KEY + platform, "");
		if ("".equals(uid)) {
			uid = platform.name().toLowerCase() + "_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
			sp.edit().putString(UID_KEY + platform, uid).commit();
		}
		final Map<String, String> data = new HashMap<String, String>();
		data.put("uid", uid);
		data.put("name", uid.substring(0, uid.length() - 6));
		data.put("gender", "");
		data.put("iconurl", "");
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, data);
			}
		});
	}

	/** Drops the app's grant; the platform's user stays the same for the next sign-in. */
	public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				listener.onComplete(platform, UMAuthListener.ACTION_DELETE, new HashMap<String, String>());
			}
		});
	}

	/** The stand-in opens no screen of its own, so no result is waited for. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
