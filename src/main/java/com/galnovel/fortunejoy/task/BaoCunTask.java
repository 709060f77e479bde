/*
 * Saves a picture given by URL through Utils.savePic, then shows a long Toast, centered
 * vertically, reporting failure or the saved path. doInBackground must run before
 * doStuffWithResult, because the Toast text depends on the picPath it stores.
 */
package com.galnovel.fortunejoy.task;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.galnovel.fortunejoy.R;
import com.galnovel.fortunejoy.utils.Utils;
import com.galnovel.fortunejoy.views.LoadingDialog;

public class BaoCunTask extends LoadingDialog {
	private String picPath = "";
	private Context context;
	public BaoCunTask(Context context, int dialogTheme, int dialogLayoutId) {
		super(context, dialogTheme, dialogLayoutId);
		this.context=context;
	}

	/**
	 * Returns true in every case; success is judged later from picPath, not from this value.
	 */
	public Boolean doInBackground(String... params) {
		String picURL = params[0];
		picPath = Utils.savePic(context, picURL);
		return true;
	}

	@Override
	public Object doInBackground(Object... params) {
		return doInBackground((String[]) params);
	}

	public void doStuffWithResult(Boolean result) {
		String str="";
		// An empty picPath selects the failure message, whether it is the initial value or what
		// savePic returned.
		if ("".equals(picPath)) {
			str = context.getResources().getString(R.string.savepicfail);
		} else {
			str = context.getResources().getString(R.string.savepiczhi)+picPath;
		}

		Toast toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
		toast.show();
	}

	@Override
	public void doStuffWithResult(Object result) {
		doStuffWithResult((Boolean) result);
	}
}
