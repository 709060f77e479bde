/*
 * Copies a picture, whose path is the first parameter, to external storage through Utils.savePic,
 * then shows a centred long toast. sPath carries the result from doInBackground to
 * doStuffWithResult. An empty sPath, which savePic returns on any failure, selects the failure
 * message; otherwise the message ends with the saved path.
 */
package com.galnovel.jiemeng.tasks;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.galnovel.jiemeng.R;
import com.galnovel.jiemeng.utils.Utils;
import com.galnovel.jiemeng.views.LoadingDialog;

public class BaoCunTask extends LoadingDialog<String, Boolean>{

	public Context mContext;
	public String sPath = "";
	
	public BaoCunTask(Context context, int title, int message) {
		super(context, title, message);
		mContext = context;
	}

	@Override
	public Boolean doInBackground(String... params) {
		String path = params[0];
		sPath = Utils.savePic(mContext, path);
		return true;
	}

	@Override
	public void doStuffWithResult(Boolean e) {
		String message = "";
		if("".equals(sPath)){
			message = mContext.getResources().getString(R.string.xinwen_savepicfail);
		}else{
			message = mContext.getResources().getString(R.string.xinwen_savepiczhi) + sPath;
		}
		Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
		toast.show();
	}
}
