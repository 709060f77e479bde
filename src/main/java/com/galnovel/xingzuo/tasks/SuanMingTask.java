/*
 * Fetches a six-part reading for one zodiac name from the local SQLite file
 * Utils.DATABASEFILENAME1 and hands it to a General3Activity. doInBackground maps the numeric
 * argument to a name, queries with XingZuoUtils.getSuanMingStr, and decodes columns 2 through 7 of
 * the first row into suanMingBean. doStuffWithResult runs after it and relies on that field: if it
 * is non-null it goes to the activity, and if it is null an error toast appears.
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
import com.galnovel.xingzuo.beans.SuanMingBean;

public class SuanMingTask extends LoadingDialog<String, Boolean> {
	private General3Activity activity;
	private SuanMingBean suanMingBean = null;
	public static String[] xingzuos = { "", "魔羯座", "水瓶座", "双鱼座", "牡羊座",
			"金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座" };
	private String xingzuoName;

	public SuanMingTask(General3Activity activity, int contentId, int stingId) {
		super(activity, contentId, stingId);
		this.activity = activity;
	}

	@Override
	public Boolean doInBackground(String... args) {
		// args[0] is parsed and used as the array index. A value outside 0 to 12 throws here, and
		// the try below does not catch it.
		xingzuoName = xingzuos[Integer.parseInt(args[0])];
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(Utils.DATABASEFILENAME1, null);
			cursor = db.rawQuery(XingZuoUtils.getSuanMingStr(), new String[]{xingzuoName});
			// The bean exists as soon as a row is found. If decoding throws partway through, the
			// bean stays non-null with the later fields unset, and doStuffWithResult still passes
			// it on.
			if (cursor.moveToFirst()) {
				suanMingBean = new SuanMingBean();
				// When Utils.YUYAN is 0, each of the six decoded blobs also goes through
				// Utils.toLong. Otherwise each is stored as XingZuoUtils.jieMi returns it.
				if (Utils.YUYAN == 0) {
					// The column order is fixed: 2 zhuti, 3 xingzhan, 4 xueye, 5 shiye, 6 licai, 7
					// aiqing.
					suanMingBean.setZhuti(Utils.toLong(XingZuoUtils
							.jieMi(cursor.getBlob(2))));
					suanMingBean.setXingzhan(Utils.toLong(XingZuoUtils
							.jieMi(cursor.getBlob(3))));
					suanMingBean.setXueye(Utils.toLong(XingZuoUtils
							.jieMi(cursor.getBlob(4))));
					suanMingBean.setShiye(Utils.toLong(XingZuoUtils
							.jieMi(cursor.getBlob(5))));
					suanMingBean.setLicai(Utils.toLong(XingZuoUtils
							.jieMi(cursor.getBlob(6))));
					suanMingBean.setAiqing(Utils.toLong(XingZuoUtils
							.jieMi(cursor.getBlob(7))));
				} else {
					suanMingBean.setZhuti(XingZuoUtils
							.jieMi(cursor.getBlob(2)));
					suanMingBean.setXingzhan(XingZuoUtils.jieMi(cursor
							.getBlob(3)));
					suanMingBean.setXueye(XingZuoUtils
							.jieMi(cursor.getBlob(4)));
					suanMingBean.setShiye(XingZuoUtils
							.jieMi(cursor.getBlob(5)));
					suanMingBean.setLicai(XingZuoUtils
							.jieMi(cursor.getBlob(6)));
					suanMingBean.setAiqing(XingZuoUtils.jieMi(cursor
							.getBlob(7)));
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
		// The return value is always true. The outcome is carried only by suanMingBean.
		return true;
	}

	@Override
	public void doStuffWithResult(Boolean result) {
		if (suanMingBean != null) {
			activity.updateContent(suanMingBean);
		} else {
			// Duration 0 is Toast.LENGTH_SHORT.
			Toast toast = Toast.makeText(activity, R.string.suanming_error, 0);
			toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
			toast.show();
		}
	}
}
