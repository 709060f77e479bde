/*
 * Maps a sign index to its name, runs XingZuoUtils.getXueingStr with that name, and puts the jieMi
 * output of column 2 into a XueXingBean through setNeirong. doStuffWithResult then hands the bean
 * to General3Activity, or shows a centered toast if doInBackground built none.
 */
package com.galnovel.xingzuo.tasks;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Gravity;
import android.widget.Toast;

import com.galnovel.fortune.General3Activity;
import com.galnovel.fortune.dialog.LoadingDialog;
import com.galnovel.fortune.util.Utils;
import com.galnovel.fortune.util.XingZuoUtils;
import com.galnovel.xingzuo.beans.XueXingBean;

public class JiJieTask extends LoadingDialog<String, Boolean> {
	
	public JiJieTask(General3Activity activity, int style,int theme) {
		super(activity, style, theme);
		this.activity = activity;
	}

	private XueXingBean result = null;
	private String xingzuoName;  //例如 白羊座
	private General3Activity activity;
	
	public static String xingzuos[] = {"","魔羯座","水瓶座","双鱼座","白羊座","金牛座","双子座",
		"巨蟹座","狮子座","处女座","天秤座","天蝎座","射手座"};
	
	@Override
	public Boolean doInBackground(String... param) {
		// A param that is not numeric or lies outside 0 to 12 throws here, before the try, so it
		// is neither caught nor logged.
		xingzuoName = xingzuos[Integer.parseInt(param[0])];
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(Utils.DATABASEFILENAME1,null);			
			cursor = db.rawQuery(XingZuoUtils.getXueingStr(), new String[]{xingzuoName});
			if(cursor.moveToFirst()){
				result = new XueXingBean();
				if(Utils.YUYAN == 0){
					result.setNeirong(Utils.toLong(XingZuoUtils.jieMi(cursor.getBlob(2))));
				}else{
					result.setNeirong(XingZuoUtils.jieMi(cursor.getBlob(2)));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			
		}finally{
			if(cursor != null)
				cursor.close();
			if(db != null)
				db.close();
		}
		
		// true is returned on every path, including after a caught exception.
		return true;
	}

	@Override
	public void doStuffWithResult(Boolean param) {
		if(result != null){
			activity.updateContent(result);
		}else{
			// The toast is centered vertically and shifted by offsets of 1 on both x and y.
			Toast toast =Toast.makeText(activity, 2131099998, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
			toast.show();
		}
		
	}

}
