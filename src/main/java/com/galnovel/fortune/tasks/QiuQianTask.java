/*
 * Fetches one record whose query and column layout depend on a type string, decodes each field and
 * shows it in General2Activity. doInBackground builds the query with
 * Utils.getChouQianSearchStr(type), passes no bound arguments, and maps columns for types "1", "2"
 * and "3". chou is stored but is not part of the query. doStuffWithResult then either updates the
 * activity with bean or shows the jiedufail toast.
 */
package com.galnovel.fortune.tasks;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Gravity;
import android.widget.Toast;

import com.galnovel.fortune.General2Activity;
import com.galnovel.fortune.R;
import com.galnovel.fortune.beans.QianBean;
import com.galnovel.fortune.dialog.LoadingDialog;
import com.galnovel.fortune.util.Utils;
import com.galnovel.publicutils.PublicUtils;

public class QiuQianTask extends LoadingDialog<String, Boolean> {
	
	public General2Activity activity;
	public QianBean bean = null;

	public String type;
	public String chou;
	
	public QiuQianTask(General2Activity activity, int loadingMessageID, int errorID) {
		super(activity, loadingMessageID, errorID);
		this.activity = activity;
	}

	@Override
	public Boolean doInBackground(String... params) {
		type = params[0];
		chou = params[1];
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(Utils.DATABASEFILENAME1, null);
			cursor = db.rawQuery(Utils.getChouQianSearchStr(type), null);
			if(cursor.moveToFirst()){
				bean = new QianBean();
				// For type "1", column 0 is the number, column 1 the qianshu text, and columns 2
				// to 5 hold mingzi, zhuti, shiju and neirong.
				if("1".equals(type)){
					bean.setBianhao(cursor.getInt(0));
					// qianshu is never passed through Utils.toLong, whatever YUYAN is.
					bean.setQianshu(Utils.jieMi(cursor.getBlob(1)));
					if(PublicUtils.YUYAN==0){
						bean.setMingzi(Utils.toLong(Utils.jieMi(cursor.getBlob(2))));
						bean.setZhuti(Utils.toLong(Utils.jieMi(cursor.getBlob(3))));
						bean.setShiju(Utils.toLong(Utils.jieMi(cursor.getBlob(4))));
						bean.setNeirong(Utils.toLong(Utils.jieMi(cursor.getBlob(5))));
					}else{
						bean.setMingzi(Utils.jieMi(cursor.getBlob(2)));
						bean.setZhuti(Utils.jieMi(cursor.getBlob(3)));
						bean.setShiju(Utils.jieMi(cursor.getBlob(4)));
						bean.setNeirong(Utils.jieMi(cursor.getBlob(5)));
					}
					
				}else if("2".equals(type)){
					// Type "2" reads no column 0, so bianhao is left unset. Columns 2 to 10 hold
					// nine text fields in the order below.
					bean.setQianshu(Utils.jieMi(cursor.getBlob(1)));
					if(PublicUtils.YUYAN==0){
						bean.setMingzi(Utils.toLong(Utils.jieMi(cursor.getBlob(2))));
						bean.setZhuti(Utils.toLong(Utils.jieMi(cursor.getBlob(3))));
						bean.setGongwei(Utils.toLong(Utils.jieMi(cursor.getBlob(4))));
						bean.setShiju(Utils.toLong(Utils.jieMi(cursor.getBlob(5))));
						bean.setShiyi(Utils.toLong(Utils.jieMi(cursor.getBlob(6))));
						bean.setJieyun(Utils.toLong(Utils.jieMi(cursor.getBlob(7))));
						bean.setXiongji(Utils.toLong(Utils.jieMi(cursor.getBlob(8))));
						bean.setGushi(Utils.toLong(Utils.jieMi(cursor.getBlob(9))));
						bean.setNeirong(Utils.toLong(Utils.jieMi(cursor.getBlob(10))));
					}else{
						bean.setMingzi(Utils.jieMi(cursor.getBlob(2)));
						bean.setZhuti(Utils.jieMi(cursor.getBlob(3)));
						bean.setGongwei(Utils.jieMi(cursor.getBlob(4)));
						bean.setShiju(Utils.jieMi(cursor.getBlob(5)));
						bean.setShiyi(Utils.jieMi(cursor.getBlob(6)));
						bean.setJieyun(Utils.jieMi(cursor.getBlob(7)));
						bean.setXiongji(Utils.jieMi(cursor.getBlob(8)));
						bean.setGushi(Utils.jieMi(cursor.getBlob(9)));
						bean.setNeirong(Utils.jieMi(cursor.getBlob(10)));
					}
					
				}else if("3".equals(type)){
					// Type "3" has only mingzi in column 1 and neirong in column 2.
					if(PublicUtils.YUYAN==0){
						bean.setMingzi(Utils.toLong(Utils.jieMi(cursor.getBlob(1))));
						bean.setNeirong(Utils.toLong(Utils.jieMi(cursor.getBlob(2))));
					}else{
						bean.setMingzi(Utils.jieMi(cursor.getBlob(1)));
						bean.setNeirong(Utils.jieMi(cursor.getBlob(2)));
					}
				}
				
			}
			// Runs for any type, so an unknown type still yields a bean with only its type set.
			// With no row, bean is null at this point; the exception is caught below, bean stays
			// null, and the failure toast follows.
			bean.setQianleixing(type);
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
		// A bean partly filled before an exception still counts as found here.
		if(bean != null){
			activity.updateContent(bean);
		}else{
			Toast toast = Toast.makeText(activity, R.string.jiedufail, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
			toast.show();
		}
	}

}
