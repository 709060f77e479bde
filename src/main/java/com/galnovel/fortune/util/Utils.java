package com.galnovel.fortune.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovel.publicutils.PublicUtils;

/**
 * Helpers of the app shell. (Only the members the test pages call so far; the shell's part adds
 * the rest.)
 */
public class Utils {

	/** An answer's text in traditional characters when the app's language says so (YUYAN 0). */
	public static void ceshiDaanYuyanSwitch(TextView textView) {
		if (PublicUtils.YUYAN == 0 && textView != null) {
			textView.setText(PublicUtils.toLong(textView.getText().toString()));
		}
	}

	/** Every text of the activity's page in traditional characters when YUYAN is 0. */
	public static void ceshiYuYanSwitch(Activity activity) {
		if (PublicUtils.YUYAN == 0) {
			yuYanSwitch(activity.getWindow().getDecorView());
		}
	}

	private static void yuYanSwitch(View view) {
		if (view instanceof TextView) {
			ceshiDaanYuyanSwitch((TextView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				yuYanSwitch(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
