package com.galnovel.shop;

import android.app.Activity;
import android.content.Intent;

import com.galnovel.fortunemall.beans.ShangChenInfoBean;
import com.galnovel.publicutils.PublicUtils;

/**
 * The shop entry of the "more" tab: the app's mall (fortunemall), at the user's reading text size,
 * open as the app config says (PublicUtils.sShopOpen).
 */
public class ShopUtils {

	public static void openShop(Activity activity) {
		openShop(activity, null);
	}

	/** helpInfo: the text the mall shows when it is closed. */
	public static void openShop(Activity activity, String helpInfo) {
		ShangChenInfoBean info = new ShangChenInfoBean();
		info.setOpen(PublicUtils.sShopOpen);
		info.setInfo(helpInfo);
		Intent intent = new Intent(activity, com.galnovel.fortunemall.MainActivity.class);
		intent.putExtra("wordsize", PublicUtils.wordSize);
		intent.putExtra("shangchenginfo", info);
		activity.startActivity(intent);
	}
}
