/*
 * Reads the content for one zodiac name from the local SQLite file Utils.DATABASEFILENAME1, using
 * the query from XingZuoUtils.getShengXiaoStr, and shows it in a General3Activity. doInBackground
 * stores its result only in the shengXiaoBean field. doStuffWithResult checks that field
 * afterwards, so the two calls must run in that order. A null field, caused by no matching row or
 * by a caught exception, leads to an error toast.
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
import com.galnovel.xingzuo.beans.ShengXiaoBean;

public class NianYunTask extends LoadingDialog<String, Boolean> {
	private General3Activity activity;
	private ShengXiaoBean shengXiaoBean = null;

	public static String[] xingzuos = { "", "魔羯座", "水瓶座", "双鱼座", "白羊座",
			"金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座" };
	private String xingzuoName;

	public NianYunTask(General3Activity activity, int contentId, int stingId) {
		super(activity, contentId, stingId);
		this.activity = activity;
	}

	@Override
	public Boolean doInBackground(String... args) {
		// The argument is an index into xingzuos. For example, "5" selects the sixth entry. Parse
		// errors and out-of-range indexes throw before the try block.
		xingzuoName = xingzuos[Integer.parseInt(args[0])];
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(Utils.DATABASEFILENAME1, null);
			cursor = db.rawQuery(XingZuoUtils.getShengXiaoStr(), new String[]{xingzuoName});
			// The bean is created only when at least one row exists. Any later rows are ignored.
			if (cursor.moveToFirst()) {
				shengXiaoBean = new ShengXiaoBean();
				// Language switch: with Utils.YUYAN equal to 0, the text decoded from column 2 is
				// run through Utils.toLong; any other value keeps it as decoded.
				if (Utils.YUYAN == 0) {
					shengXiaoBean.setNeirong1(Utils.toLong(XingZuoUtils
							.jieMi(cursor.getBlob(2))));
				} else {
					shengXiaoBean.setNeirong1(XingZuoUtils.jieMi(cursor
							.getBlob(2)));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed before the database it came from.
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
		if (shengXiaoBean != null) {
			activity.updateContent(shengXiaoBean);
		} else {
			// Duration 0 means Toast.LENGTH_SHORT.
			Toast toast = Toast.makeText(activity, R.string.nianyun_error, 0);
			toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
			toast.show();
		}
	}
}
