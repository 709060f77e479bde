/*
 * Same lookup as JieMengTask but for JieMengActivity. Here the keyword is bound as given, without
 * Utils.toSimple, and the SQL comes from Utils.getJieMengStrForList and is logged through
 * Utils.vlog. A null bean after doInBackground shows the nomeng toast instead of updating the
 * activity.
 */
package com.galnovel.fortune.tasks;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Gravity;
import android.widget.Toast;

import com.galnovel.fortune.JieMengActivity;
import com.galnovel.fortune.R;
import com.galnovel.fortune.beans.JieMengBean;
import com.galnovel.fortune.dialog.LoadingDialog;
import com.galnovel.fortune.util.Utils;
import com.galnovel.publicutils.PublicUtils;

public class JieMengTaskForList extends LoadingDialog<String, Boolean>{
	
	public JieMengActivity activity;
	public JieMengBean bean = null;
	public String keyword;

	public JieMengTaskForList(JieMengActivity activity, int loadingMessageID, int errorID) {
		super(activity, loadingMessageID, errorID);
		this.activity = activity;
	}

	
	@Override
	public Boolean doInBackground(String... params) {
		keyword = params[0];
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(Utils.DATABASEFILENAME1, null);
			String str = Utils.getJieMengStrForList();
			Utils.vlog("jimenglist-->"+str);
			cursor = db.rawQuery(str, new String[]{keyword});
			// Only the first row is read, even if the query returns several.
			if(cursor.moveToFirst()){
				bean = new JieMengBean();
				bean.setBianhao(cursor.getInt(0));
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
		// Decides by bean because doInBackground returns true even after an exception.
		if(bean != null){
			activity.updateContent(bean);
		}else{
			Toast toast = Toast.makeText(activity, R.string.nomeng, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
			toast.show();
		}
	}

}
