/*
 * Loads one entry for a chosen zodiac name from the local SQLite file Utils.DATABASEFILENAME1 and
 * passes it to a General3Activity. doInBackground turns the numeric argument into a name, runs the
 * query from XingZuoUtils.getMingRenStr and fills mingRenBean from the first row.
 * doStuffWithResult then reads that field, so it depends on doInBackground having run first. If no
 * row matched or an exception was caught, the field is still null and an error toast is shown
 * instead.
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
import com.galnovel.xingzuo.beans.MingRenBean;

public class MingRenTask extends LoadingDialog<String, Boolean> {
	private General3Activity activity;
	private MingRenBean mingRenBean = null;
	public static String[] xingzuos = { "", "摩羯座", "水瓶座", "双鱼座", "白羊座",
			"金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座" };
	private String xingzuoName;

	public MingRenTask(General3Activity activity, int contentId, int stingId) {
		super(activity, contentId, stingId);
		this.activity = activity;
	}

	@Override
	public Boolean doInBackground(String... args) {
		// args[0] must parse to an index from 0 to 12. A non-number or an index past 12 throws
		// here, outside the try, so the catch below never sees it.
		xingzuoName = xingzuos[Integer.parseInt(args[0])];
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(Utils.DATABASEFILENAME1, null);
			cursor = db.rawQuery(XingZuoUtils.getMingRenStr(), new String[]{xingzuoName});
			// Only the first matching row is used. Its column 2 blob is decoded through
			// XingZuoUtils.jieMi.
			if (cursor.moveToFirst()) {
				mingRenBean = new MingRenBean();
				// When Utils.YUYAN is 0, the decoded text also goes through Utils.toLong before it
				// is stored; otherwise it is stored as decoded.
				if (Utils.YUYAN == 0) {
					mingRenBean.setNeirong1(Utils.toLong(XingZuoUtils
							.jieMi(cursor.getBlob(2))));
				} else {
					mingRenBean.setNeirong1(XingZuoUtils.jieMi(cursor
							.getBlob(2)));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		// This is true on every path. Success is judged later only by whether mingRenBean was set.
		return true;
	}

	@Override
	public void doStuffWithResult(Boolean result) {
		if (mingRenBean != null) {
			activity.updateContent(mingRenBean);
		} else {
			// A duration of 0 is Toast.LENGTH_SHORT.
			Toast toast = Toast
					.makeText(activity, R.string.mingren_error, 0);
			toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
			toast.show();
		}
	}
}
