/*
 * Saves a picture from a URL with Utils.savePic, then shows a long toast in the vertical centre
 * that gives either a failure message or the saved path. The Object hooks it overrides from
 * LoadingDialog cast their arguments and pass them on to the typed overloads.
 */
package com.galnovel.fortunemall.tasks;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.galnovel.fortunemall.R;
import com.galnovel.fortunemall.utils.Utils;
import com.galnovel.fortunemall.views.LoadingDialog;

//对图片的保存的异步
public class BaoCunTask extends LoadingDialog {
	private Context context2;
	private String savedPath = "";

	public BaoCunTask(Context context, int loadingContent, int source) {
		super(context, loadingContent, source);
		context2 = context;
	}

	public Boolean doInBackground(String... params) {
		String picURL = params[0];
		savedPath = Utils.savePic(context2, picURL);
		return true;
	}

	@Override
	public Object doInBackground(Object... params) {
		// The cast needs the array that is passed in to be a real String[]; an Object[] that holds
		// strings would throw a ClassCastException.
		return doInBackground((String[]) params);
	}

	public void doStuffWithResult(Boolean ns) {
		String toastStr = "";
		Toast toast;
		// Only an empty savedPath marks a failure here. The Boolean argument is never read,
		// because doInBackground returns true every time.
		if ("".equals(savedPath)) {
			toastStr = context2.getResources().getString(R.string.xinwen_savepicfail);
		} else {
			toastStr = context2.getResources().getString(R.string.xinwen_savepiczhi) + savedPath;
		}
		toast = Toast.makeText(context2, toastStr, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
		toast.show();
	}

	@Override
	public void doStuffWithResult(Object result) {
		doStuffWithResult((Boolean) result);
	}
}
