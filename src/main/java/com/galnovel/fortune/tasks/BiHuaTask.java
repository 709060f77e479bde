/*
 * Looks up one row by an index derived from two numeric strings, decodes its text and hands the
 * result to General2Activity. doInBackground fills bean and the shu fields. doStuffWithResult then
 * reads only bean, because the returned flag is always true, and shows either the content or a
 * failure toast.
 */
package com.galnovel.fortune.tasks;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Gravity;
import android.widget.Toast;

import com.galnovel.fortune.General2Activity;
import com.galnovel.fortune.R;
import com.galnovel.fortune.beans.BiHuaBean;
import com.galnovel.fortune.dialog.LoadingDialog;
import com.galnovel.fortune.util.Utils;
import com.galnovel.publicutils.PublicUtils;

public class BiHuaTask extends LoadingDialog<String, Boolean>{
	
	public General2Activity activity;
	public BiHuaBean bean = null;
	public String shu1;
	public String shu2;
	
	public BiHuaTask(General2Activity activity, int loadingMessageID, int errorID) {
		super(activity, loadingMessageID, errorID);
		this.activity = activity;
	}

	@Override
	public Boolean doInBackground(String... params) {
		shu1 = params[0];
		shu2 = params[1];
		int activitiy = 1;
		int shu;
		// If shu1 fails to parse, activitiy keeps 1 and shu is 0. If only shu2 fails, shu1's
		// parsed value is kept and shu is 0.
		try {
			activitiy = Integer.parseInt(shu1);
			shu = Integer.parseInt(shu2);
		} catch (Exception e) {
			e.printStackTrace();
			shu = 0;
		}
		// For non-negative sums this wraps the index into 1..101: 60+50 gives 8, and 51+51 gives
		// 0, which is moved to 1. A negative sum keeps a negative remainder.
		activitiy = (activitiy+shu) % 102;
		if(activitiy == 0){
			activitiy = 1;
		}
		
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// Opened and closed on every call rather than kept open between runs.
			db = SQLiteDatabase.openOrCreateDatabase(Utils.DATABASEFILENAME1, null);
			cursor = db.rawQuery(Utils.getBiHuaStr(), new String[]{activitiy+""});
			if(cursor.moveToFirst()){
				bean = new BiHuaBean();
				bean.setBianhao(cursor.getInt(0));
				// Stores the raw first parameter, not the computed index.
				bean.setHe(shu1);
				// With YUYAN equal to 0, the decoded text is additionally passed through
				// Utils.toLong.
				if(PublicUtils.YUYAN==0){
					bean.setNeirong(Utils.toLong(Utils.jieMi(cursor.getBlob(2))));
				}else{
					bean.setNeirong(Utils.jieMi(cursor.getBlob(2)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// The cursor is closed before its database. Either may be null if opening or the query
			// threw.
			if(cursor != null){
				cursor.close();
			}
			if(db != null){
				db.close();
			}
		}
		
		return true;
	}

	@Override
	public void doStuffWithResult(Boolean result) {
		if(bean != null){
			activity.updateContent(bean);
		}else{
			Toast toast = Toast.makeText(activity, R.string.bihuafail, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
			toast.show();
		}
	}

}
