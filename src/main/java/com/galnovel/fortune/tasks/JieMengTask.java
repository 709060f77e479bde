/*
 * Finds the first row matching a keyword, decodes its text and passes it to General1Activity. The
 * keyword is run through Utils.toSimple before it is bound to the query. bean stays null when no
 * row matches or a step throws before it is created. doStuffWithResult uses that null, not the
 * always-true result, to decide on the nomeng toast.
 */
package com.galnovel.fortune.tasks;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Gravity;
import android.widget.Toast;

import com.galnovel.fortune.General1Activity;
import com.galnovel.fortune.R;
import com.galnovel.fortune.beans.JieMengBean;
import com.galnovel.fortune.dialog.LoadingDialog;
import com.galnovel.fortune.util.Utils;
import com.galnovel.publicutils.PublicUtils;

public class JieMengTask extends LoadingDialog<String, Boolean>{
	
	public General1Activity activity;
	public JieMengBean bean = null;
	public String keyword;

	public JieMengTask(General1Activity activity, int loadingMessageID, int errorID) {
		super(activity, loadingMessageID, errorID);
		this.activity = activity;
	}

	
	@Override
	public Boolean doInBackground(String... params) {
		keyword = params[0];
		keyword = Utils.toSimple(keyword);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(Utils.DATABASEFILENAME1, null);
			// The keyword goes in as a bound argument, not concatenated into the SQL.
			cursor = db.rawQuery(Utils.getJieMengStr(), new String[]{keyword});
			if(cursor.moveToFirst()){
				bean = new JieMengBean();
				bean.setBianhao(cursor.getInt(0));
				// Column 1 is plain text and column 2 an encoded blob. With YUYAN equal to 0, both
				// pass through Utils.toLong.
				if(PublicUtils.YUYAN==0){
					bean.setNeirong(Utils.toLong(cursor.getString(1)));
					bean.setHanyi(Utils.toLong(Utils.jieMi(cursor.getBlob(2))));
				}else{
					bean.setNeirong(cursor.getString(1));
					bean.setHanyi(Utils.jieMi(cursor.getBlob(2)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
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
			Toast toast = Toast.makeText(activity, R.string.nomeng, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
			toast.show();
		}
	}

}
