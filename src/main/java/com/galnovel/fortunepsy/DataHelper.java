/*
 * Stores one row per saved test in the psysave table of psysave.db and maps rows to and from
 * TiBean. saveTi writes the test's id, type, title, summary, save name and time. getSavedTis reads
 * one page back, and the two delete methods remove the rows of one save name or every row.
 */
package com.galnovel.fortunepsy;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnovel.fortunepsy.beans.TiBean;

import java.util.ArrayList;

/**
 * The saved tests (their text is in the .psy file named saveName), newest first. Each method opens
 * the database and closes it before returning.
 */
public class DataHelper {

	static class SaveDatabase extends SQLiteOpenHelper {
		SaveDatabase(Context context) {
			// Schema version 1; onUpgrade does nothing, so raising this number leaves the old
			// table as it is.
			super(context, "psysave.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table psysave (id integer primary key autoincrement, tiid integer, type integer,"
					+ " biaoti text, jianjie text, savename text, shijian text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public static void saveTi(Context context, TiBean item) {
		SaveDatabase mDB = new SaveDatabase(context);
		ContentValues cv = new ContentValues();
		cv.put("tiid", item.tiId);
		cv.put("type", item.type);
		cv.put("biaoti", item.biaoti);
		cv.put("jianjie", item.jianjie);
		cv.put("savename", item.saveName);
		cv.put("shijian", item.shijian);
		mDB.getWritableDatabase().insert("psysave", null, cv);
		mDB.close();
	}

	public static ArrayList<TiBean> getSavedTis(Context context, int offset, int limit, int page) {
		ArrayList<TiBean> list = new ArrayList<TiBean>();
		SaveDatabase mDB = new SaveDatabase(context);
		// The limit string "offset,limit" is SQLite's LIMIT offset,count: offset 20 and limit 10
		// return the 21st to 30th rows, highest id first.
		Cursor csr = mDB.getReadableDatabase().query("psysave", null, null, null, null, null, "id desc",
				offset + "," + limit);
		while (csr.moveToNext()) {
			TiBean bean = new TiBean();
			// Column indexes follow the create statement; index 0 is the autoincrement id, which
			// is not copied.
			bean.tiId = csr.getInt(1);
			bean.type = csr.getInt(2);
			bean.biaoti = csr.getString(3);
			bean.jianjie = csr.getString(4);
			bean.saveName = csr.getString(5);
			bean.shijian = csr.getString(6);
			// Each bean is marked as saved and stamped with the requested page.
			bean.isSave = true;
			bean.tiPage = page;
			list.add(bean);
		}
		csr.close();
		mDB.close();
		return list;
	}

	public static void delTiItem(Context context, TiBean item) {
		SaveDatabase mDB = new SaveDatabase(context);
		// Matches on savename, so every row with that name is deleted, not just one.
		mDB.getWritableDatabase().delete("psysave", "savename = ?", new String[] { item.saveName });
		mDB.close();
	}

	public static void delAllTiItem(Context context) {
		SaveDatabase mDB = new SaveDatabase(context);
		mDB.getWritableDatabase().delete("psysave", null, null);
		mDB.close();
	}
}
