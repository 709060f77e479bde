package com.galnovel.shop;

import android.app.Activity;
import android.content.Intent;

import com.galnovel.publicutils.PublicUtils;

/**
 * The shop entry of the "more" tab: the app's mall (fortunemall), at the user's reading text size.
 */
public class ShopUtils {

	public static void openShop(Activity activity) {
		Intent intent = new Intent(activity, com.galnovel.fortunemall.MainActivity.class);
		intent.putExtra("wordsize", PublicUtils.wordSize);
		activity.startActivity(intent);
	}

	/** As openShop; the mall shows no purchase help of its own. */
	public static void openShop(Activity activity, String helpInfo) {
		openShop(activity);
	}
}
