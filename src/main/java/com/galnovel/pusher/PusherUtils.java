/*
 * Holds process-wide push preferences and posts a user's alias to a handler. pushInit loads the
 * notification mode and YUNSHI_TUISONG from default shared preferences into static fields. It then
 * forwards a positive uid to setAlias, which wraps the uid as a string in a message whose what is
 * 1001.
 */
package com.galnovel.pusher;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

public class PusherUtils {

	public final static String YUNSHI_TUISONG_KEY = "yunshi_tuisong_key";
	public static boolean YUNSHI_TUISONG = true;
	public final static String TUISONG_KEY = "tuisong_key";
	public static final int TUISONG_OPEN = 1;// 声音+震动
	public static final int TUISONG_NODIS = 2;
	public static final int TUISONG_MUTE = 3;// 静音
	public static final int TUISONG_VIBRATE = 4;// 震动
	public static final int TUISONG_CLOSE = 5;// 关闭
	public static int sTuiSong = TUISONG_MUTE;//默认静音
	
	public Context context = null;
	public final int messageWhat = 1001;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs it, so PusherUtils
	 * must be created on a thread that has one.
	 */
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			}
		}
	};

	public PusherUtils(Context context) {
		super();
		this.context = context;
	}

	public static void pushInit( Context context,
			int uid) {
		System.out.println("@@@--->>pushInit");
		// Falls back to TUISONG_MUTE, the field default.
		sTuiSong  = PreferenceManager.getDefaultSharedPreferences(context)
				.getInt(TUISONG_KEY, TUISONG_MUTE);
		YUNSHI_TUISONG = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(YUNSHI_TUISONG_KEY, true);
		if (uid > 0) {
			new PusherUtils(context).setAlias(uid);
		}
	}

	public static void clearPush(Context context) {
		System.out.println("@@@clearPush-->");
		// setAlias only acts on uid > 0, so -1 posts no message.
		int uid = -1;
		PusherUtils util = new PusherUtils(context);
		util.setAlias(uid);

	}

	public static void stopPush(Context context) {

	}

	public static void resumePush(Context context) {

	}

	/**
	 * 设置别名
	 * 
	 * @param uid
	 *            大于0才生效
	 */
	public void setAlias(int uid) {
		if (uid > 0) {
			String alias = String.valueOf(uid);
			handler.sendMessage(handler.obtainMessage(messageWhat, alias));
		}
	}
}
