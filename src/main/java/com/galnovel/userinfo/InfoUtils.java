package com.galnovel.userinfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.WindowManager;

import com.galnovel.login.R;

/**
 * Another user's profile, opened from comments, blessings, rankings and messages: a menu of what
 * can be done with that user. The choice goes out as the "com.galnovel.broadcasthelper" broadcast
 * (type "userwish" or "usermsg", extra "userid") that the main screen turns into the wish list or
 * the message screen.
 */
public class InfoUtils {

	public static final String[] ACTION_TYPES = {"userwish", "usermsg"};

	public static void userInfoDetail(Context context, int userId) {
		userInfoDetail(context, userId, false);
	}

	/**
	 * @param isFullScreen the caller's screen is full screen, so the menu keeps the status bar hidden
	 */
	public static void userInfoDetail(final Context context, final int userId, boolean isFullScreen) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(R.string.userinfo_detail_title)
				.setItems(R.array.userinfo_detail_items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent("com.galnovel.broadcasthelper");
						intent.putExtra("type", ACTION_TYPES[which]);
						intent.putExtra("userid", userId);
						context.sendBroadcast(intent);
					}
				}).create();
		if (isFullScreen) {
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		dialog.show();
	}
}
