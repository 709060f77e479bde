/*
 * Turns a PushEntity into an Intent that always opens MainActivity, with extras that tell
 * MainActivity which screen or dialog to show next, and starts it in a new task. The push type
 * picks the case. Some cases set only an integer under notification_clicked_to_main or
 * notification_clicked_to_show_dialog. Others set the shared push action string plus a className
 * for the screen to open, together with a web URL, matrix id or record id where that screen needs
 * one. onReceive has an empty body.
 */
package com.galnovel.fortunetarot.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galnovel.fortunetarot.controller.DivinationItemActivity;
import com.galnovel.fortunetarot.controller.HistoryActivity;
import com.galnovel.fortunetarot.controller.MainActivity;
import com.galnovel.fortunetarot.controller.RecordDetailActivity;
import com.galnovel.fortunetarot.controller.TouZiActivity;
import com.galnovel.fortunetarot.entity.PushEntity;
import com.galnovel.fortunetarot.util.AndroidUtil;
import com.galnovel.webpage.WebAcvitity;

public class JPushReceiver extends BroadcastReceiver {
	
	public static final String TAG = "JIGUANG-Example";

	@Override
	public void onReceive(Context context, Intent intent) {
	}

	/**
	 * A null entity or a push type outside 1 to 12 leaves intent null, so no activity is started.
	 */
	private void startPushActivity(Context context, PushEntity pushEntity) {
		if (pushEntity != null) {
			Intent intent = null;
			switch (pushEntity.getPushtype()) {
			case 1:
				intent = new Intent(context, MainActivity.class);
				intent.putExtra("notification_clicked_to_main", 0);
				break;
			case 2:
				intent = new Intent(context, MainActivity.class);
				intent.putExtra("action",
						"com.fairytable.fortunetarot.pushaction");
				intent.putExtra("className", HistoryActivity.class
						.getName());
				break;
			case 3:
				intent = new Intent(context, MainActivity.class);
				// Cases 3 and 5 build the same jumper URL and differ only in contenttype (2 here,
				// 1 in case 5). The contentid is appended as it is, so a contentid of "7" gives a
				// URL ending in contentid=7.
				String weburl = "http://portal.example/"
						+ "webpage_jumper.php?type=43&actiontype=3&contenttype=2&contentid="
						+ pushEntity.getContentid();
				intent.putExtra("weburl_tag", weburl);
				intent.putExtra("action",
						"com.fairytable.fortunetarot.pushaction");
				intent.putExtra("className", WebAcvitity.class
						.getName());
				intent.putExtra("extra_info_tag",
						"isfullscreen=1&istarotnew=1&1");
				System.out.println("@@@webUrl01-->>>" + weburl);
				break;
			case 4:
				intent = new Intent(context, MainActivity.class);
				intent.putExtra("notification_clicked_to_main", 1);
				break;
			case 5:
				intent = new Intent(context, MainActivity.class);
				weburl = "http://portal.example/"
						+ "webpage_jumper.php?type=43&actiontype=3&contenttype=1&contentid="
						+ pushEntity.getContentid();
				intent.putExtra("weburl_tag", weburl);
				intent.putExtra("action",
						"com.fairytable.fortunetarot.pushaction");
				intent.putExtra("className", WebAcvitity.class
						.getName());
				intent.putExtra("extra_info_tag",
						"isfullscreen=1&istarotnew=1&1");
				System.out.println("@@@webUrl02-->>>" + weburl);
				break;
			case 6:
				intent = new Intent(context, MainActivity.class);
				intent.putExtra("notification_clicked_to_main", 2);
				break;
			case 7:
				intent = new Intent(context, MainActivity.class);
				intent.putExtra("action",
						"com.fairytable.fortunetarot.pushaction");
				intent.putExtra("matrixid",
						pushEntity.getContentid());
				intent.putExtra("className",
						DivinationItemActivity.class.getName());
				break;
			case 8:
				intent = new Intent(context, MainActivity.class);
				intent.putExtra("notification_clicked_to_main", 3);
				intent.putExtra("type", 0);
				break;
			case 9:
				intent = new Intent(context, MainActivity.class);
				intent.putExtra("notification_clicked_to_main", 3);
				intent.putExtra("type", 1);
				break;
			case 10:
				intent = new Intent(context, MainActivity.class);
				intent.putExtra("notification_clicked_to_show_dialog", 1);
				break;
			case 11:
				intent = new Intent(context, MainActivity.class);
				// The dialog extra is added only when AndroidUtil.isAppBackground returns false;
				// otherwise the intent carries no extras at all.
				if (!AndroidUtil.isAppBackground(context)) {
					intent.putExtra("notification_clicked_to_show_dialog", 2);
				}
				break;

			case 12:
				intent = new Intent(context, MainActivity.class);
				intent.putExtra("action",
						"com.fairytable.fortunetarot.pushaction");

				// Both ids default to 0. If either string is not numeric, parseInt throws into the
				// catch and both end as 0. For example, contentid "abc" gives recordid 0 and
				// istouzi 0, which routes to RecordDetailActivity.
				int recordid = 0;
				int istouzi = 0;
				try {
					if (pushEntity.getContentid() != null) {
						recordid = Integer
								.parseInt(pushEntity.getContentid());
					}
					if (pushEntity.getIstouzi() != null) {
						istouzi = Integer.parseInt(pushEntity.getIstouzi());
					}
				} catch (Exception e) {
					e.printStackTrace();
					recordid = 0;
				}
				intent.putExtra("recordid", recordid);
				intent
						.putExtra("isscrollbottom",
								true);
				// Only an istouzi of exactly 1 opens TouZiActivity with pagestatus 3; any other
				// value, including a failed parse, opens RecordDetailActivity.
				if (istouzi == 1) {
					intent
							.putExtra("pagestatus",
									3);
					intent.putExtra("className", TouZiActivity.class
							.getName());
				} else {
					intent.putExtra("className",
							RecordDetailActivity.class.getName());
				}

				break;
			default:
				break;
			}
			if (intent != null) {
				// A context that is not an Activity can only start an activity with
				// FLAG_ACTIVITY_NEW_TASK. setFlags replaces any flags set earlier.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}
}
