/*
 * Loading-dialog task that saves an image and reports where. doInBackground passes the first
 * parameter to Utils.savePic and keeps the returned path in savedPath. doStuffWithResult then
 * reads that field, not the Boolean, which is always true, so it must run after doInBackground.
 */
package com.galnovel.fortunexinwen.tasks;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.galnovel.fortunexinwen.R;
import com.galnovel.fortunexinwen.utils.Utils;
import com.galnovel.fortune.dialog.LoadingDialog;

/**
 * 保存图片
 * 
 */
public class BaoCunTask extends LoadingDialog<String, Boolean> {

	private Context context;
	private String savedPath = ""; // 存储路径

	public BaoCunTask(Context context, int title, int msg) {
		super(context, title, msg);
		this.context = context;
	}

	@Override
	public Boolean doInBackground(String... params) {
		// Only the first parameter is used; calling with no parameters throws
		// ArrayIndexOutOfBoundsException.
		String imgUrl = params[0];
		savedPath = Utils.savePic(context, imgUrl);
		return true;
	}

	@Override
	public void doStuffWithResult(Boolean result) {
		// 给个Toast看看
		String mess;
		// An empty path counts as failure; otherwise the message is the saved-to prefix followed
		// by the path.
		if ("".equals(savedPath)) {
			// 保存失败
			mess = context.getResources().getString(R.string.xinwen_savepicfail);
		} else {
			mess = new StringBuilder(context.getResources()
					.getString(R.string.xinwen_savepiczhi)).append(savedPath)
					.toString();
		}
		Toast toast = Toast.makeText(context, mess, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
		toast.show();
	}

}
