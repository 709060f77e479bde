package com.galnovel.publicsocial;

import android.app.Activity;

import com.umeng.socialize.UMShareAPI;

/**
 * 社会化分享初始化: readies the Umeng share SDK when the main screen starts.
 */
public class SocialUtils {

	public static void init(Activity activity) {
		UMShareAPI.get(activity);
	}
}
