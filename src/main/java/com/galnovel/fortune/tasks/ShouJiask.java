/*
 * Works as a LoadingDialog task for General1Activity. doInBackground fills bean from the matched
 * row, and doStuffWithResult either hands the bean to the activity or shows a toast. The Boolean
 * result is always true; success is judged only by whether bean was set.
 */
package com.galnovel.fortune.tasks;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Gravity;
import android.widget.Toast;

import com.galnovel.fortune.General1Activity;
import com.galnovel.fortune.beans.ShouJiBean;
import com.galnovel.fortune.dialog.LoadingDialog;
import com.galnovel.fortune.util.Utils;
import com.galnovel.publicutils.PublicUtils;

/**
 * Reads the fortune of a phone number's last four digits from the local database: the tail taken
 * modulo 80 (0 counts as 80) picks one of the 80 entries.
 */
public class ShouJiask extends LoadingDialog<String, Boolean> {
	public General1Activity activity;
	public ShouJiBean bean = null;

	public ShouJiask(General1Activity activity, int loadingMessageID, int errorID) {
		super(activity, loadingMessageID, errorID);
		this.activity = activity;
	}

	@Override
	public Boolean doInBackground(String... params) {
		String weihao = params[0];
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// For example, "1234" gives 1234 % 80 = 34, so entry 34; "1280" gives 0, read as entry
			// 80. A non-number throws, is caught below and leaves bean null.
			int shu = Integer.parseInt(weihao) % 80;
			db = SQLiteDatabase.openOrCreateDatabase(Utils.DATABASEFILENAME1, null);
			cursor = db.rawQuery(Utils.getShouJiStr(), new String[] { String.valueOf(shu == 0 ? 80 : shu) });
			if (cursor.moveToFirst()) {
				bean = new ShouJiBean();
				bean.setWeihao(weihao);
				// Columns 1 to 3 are decoded with Utils.jieMi; column 0 is not read.
				bean.setZhuti(Utils.jieMi(cursor.getBlob(1)));
				bean.setJixiong(Utils.jieMi(cursor.getBlob(2)));
				bean.setNeirong(Utils.jieMi(cursor.getBlob(3)));
				if (PublicUtils.YUYAN == 0) {
					bean.setZhuti(Utils.toLong(bean.getZhuti()));
					bean.setJixiong(Utils.toLong(bean.getJixiong()));
					bean.setNeirong(Utils.toLong(bean.getNeirong()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor and database are closed in finally, even when the parse or the query
			// fails.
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
		if (bean != null) {
			activity.updateContent(bean);
		} else {
			// If no row matched or an error occurred, a centred toast appears instead of a result.
			Toast toast = Toast.makeText(activity, toastMessage, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
			toast.show();
		}
	}
}
