/*
 * Loading-dialog task whose background step reports success without further work and whose result
 * step shows the database-created toast on FortuneMainActivity.
 */
package com.galnovel.fortune.tasks;

import android.view.Gravity;
import android.widget.Toast;

import com.galnovel.fortune.FortuneMainActivity;
import com.galnovel.fortune.R;
import com.galnovel.fortune.dialog.LoadingDialog;

public class InitDatabaseFileTask extends LoadingDialog<String, Boolean>{

	public FortuneMainActivity activity;

	public InitDatabaseFileTask(FortuneMainActivity activity, int ID, int errorID) {
		super(activity, ID, errorID);
		this.activity = activity;
	}

	@Override
	public Boolean doInBackground(String... params) {
		boolean issuccess = true;
		return Boolean.valueOf(issuccess);
	}

	@Override
	public void doStuffWithResult(Boolean result) {
		// Boolean.valueOf never returns null, so with the shown doInBackground the toast always
		// appears. A false result would show it too, since only null is checked.
		if(result != null){
			// 弹出一个提示信息
			Toast toast = Toast.makeText(activity, R.string.createdatabasefilesuccess, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
			toast.show();
		}
	}
}
