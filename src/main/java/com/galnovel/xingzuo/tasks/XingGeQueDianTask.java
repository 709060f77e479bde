/*
 * Fetches the text stored for one zodiac name from the local SQLite file Utils.DATABASEFILENAME1,
 * using XingZuoUtils.getXingGeQueDianStr, and shows it in a General3Activity. doInBackground
 * leaves its result in xingGeBean, and doStuffWithResult, which must run afterwards, reads it. An
 * empty query result or a caught exception leaves the field null, which shows a centred error
 * toast.
 */
package com.galnovel.xingzuo.tasks;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Gravity;
import android.widget.Toast;

import com.galnovel.fortune.General3Activity;
import com.galnovel.fortune.R;
import com.galnovel.fortune.dialog.LoadingDialog;
import com.galnovel.fortune.util.Utils;
import com.galnovel.fortune.util.XingZuoUtils;
import com.galnovel.xingzuo.beans.XingGeBean;

public class XingGeQueDianTask extends LoadingDialog<String, Boolean> {
	private General3Activity activity;
	private XingGeBean xingGeBean = null;
	public static String[] xingzuos = { "", "摩羯座", "水瓶座", "双鱼座", "白羊座",
			"金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座" };
	private String xingzuoName;

	public XingGeQueDianTask(General3Activity activity, int contentId,
			int stingId) {
		super(activity, contentId, stingId);
		this.activity = activity;
	}

	@Override
	public Boolean doInBackground(String... args) {
		// The index comes from args[0]. For example, "1" selects the first named entry. A
		// non-numeric value or an index above 12 throws before the try.
		xingzuoName = xingzuos[Integer.parseInt(args[0])];
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(Utils.DATABASEFILENAME1, null);
			cursor = db.rawQuery(XingZuoUtils.getXingGeQueDianStr(), new String[]{xingzuoName});
			// Only the first row is read, and its column 2 holds the encoded text.
			if (cursor.moveToFirst()) {
				xingGeBean = new XingGeBean();
				// If Utils.YUYAN is 0, the result of XingZuoUtils.jieMi is also converted with
				// Utils.toLong; otherwise it is stored directly.
				if (Utils.YUYAN == 0) {
					xingGeBean.setNeirong1(Utils.toLong(XingZuoUtils
							.jieMi(cursor.getBlob(2))));
				} else {
					xingGeBean.setNeirong1(XingZuoUtils.jieMi(cursor
							.getBlob(2)));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block closes the cursor and then the database, whether the query
			// succeeded or threw.
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return true;
	}

	@Override
	public void doStuffWithResult(Boolean result) {

		if (xingGeBean != null) {
			activity.updateContent(xingGeBean);
		} else {
			// The duration argument 0 is Toast.LENGTH_SHORT.
			Toast toast = Toast.makeText(activity, R.string.xinggequedian_error,
					0);
			toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
			toast.show();
		}
	}
}
