/*
 * Looks up the entry for a blood type and zodiac pair in the local SQLite file
 * Utils.DATABASEFILENAME1 and shows it in a General2Activity. doInBackground maps two numeric
 * arguments to names, queries with XingZuoUtils.getXingZuoXueXingStr, and copies the id, a text
 * column and a decoded blob from the first row into xingZuoXueXingBean. doStuffWithResult runs
 * afterwards: it displays that bean, or shows an error toast when the bean is null because no row
 * matched or an exception was caught.
 */
package com.galnovel.xingzuo.tasks;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Gravity;
import android.widget.Toast;

import com.galnovel.fortune.General2Activity;
import com.galnovel.fortune.R;
import com.galnovel.fortune.dialog.LoadingDialog;
import com.galnovel.fortune.util.Utils;
import com.galnovel.fortune.util.XingZuoUtils;
import com.galnovel.xingzuo.beans.XingZuoXueXingBean;

public class XingZuoXueXingTask extends LoadingDialog<String, Boolean> {
	private General2Activity activity;
	private XingZuoXueXingBean xingZuoXueXingBean = null;

	public static String[] xingzuos = { "", "魔羯座", "水瓶座", "双鱼座", "白羊座",
			"金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座" };
	/**
	 * Valid blood-type indexes are 0 to 4.
	 */
	public static String[] xuexings = { "", "AB型", "A型", "B型", "O型" };
	private String xingzuoName;
	private String xuexingName;

	public XingZuoXueXingTask(General2Activity activity, int contentId,
			int stingId) {
		super(activity, contentId, stingId);
		this.activity = activity;
	}

	@Override
	public Boolean doInBackground(String... args) {
		// The argument order is fixed: args[0] selects the blood type and args[1] the zodiac. For
		// example, ("2", "4") selects the third xuexings entry and the fifth xingzuos entry.
		// Either index out of range throws here, outside the try.
		xuexingName = xuexings[Integer.parseInt(args[0])];
		xingzuoName = xingzuos[Integer.parseInt(args[1])];
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(Utils.DATABASEFILENAME1, null);
			// Binding follows the same order, blood type first and zodiac second, so the query's
			// two placeholders must appear in that order.
			cursor = db.rawQuery(XingZuoUtils.getXingZuoXueXingStr(), new String[]{xuexingName,
					xingzuoName});
			if (cursor.moveToFirst()) {
				xingZuoXueXingBean = new XingZuoXueXingBean();
				// Column 0 is read as an int id and column 1 as plain text. Only column 2 is an
				// encoded blob.
				xingZuoXueXingBean.setId(cursor.getInt(0));
				xingZuoXueXingBean.setZhongnei(cursor.getString(1));
				// When Utils.YUYAN is 0, the decoded text also passes through Utils.toLong;
				// otherwise it is kept as decoded.
				if (Utils.YUYAN == 0)
					xingZuoXueXingBean.setNeirong(Utils.toLong(XingZuoUtils
							.jieMi(cursor.getBlob(2))));
				else
					xingZuoXueXingBean.setNeirong(XingZuoUtils.jieMi(cursor
							.getBlob(2)));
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
		// This always returns true. The caller learns the outcome only from xingZuoXueXingBean.
		return true;
	}

	@Override
	public void doStuffWithResult(Boolean result) {
		if (xingZuoXueXingBean != null) {
			activity.updateContent(xingZuoXueXingBean);
		} else {
			Toast toast = Toast
					.makeText(activity, R.string.xingzuoxuexing_error, 0);
			toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
			toast.show();
		}
	}
}
