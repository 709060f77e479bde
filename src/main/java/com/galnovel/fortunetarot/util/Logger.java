package com.galnovel.fortunetarot.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class Logger {

	public static boolean isDebug;

	public static void d(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (isDebug) {
			Log.v(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, msg);
		}
	}
	
	/**
	 * Enable the debugging if the application is debuggable.
	 * @param context the Context.
	 */
	public static void setIsDebug(Context context) {
		if (context != null) {
			ApplicationInfo info = context.getApplicationInfo();
			if (info != null) {
				isDebug = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
			}
		}
	}

}

/*
  To access your log messages, use the adb logcat command or view the DDMS log panel.
 */
