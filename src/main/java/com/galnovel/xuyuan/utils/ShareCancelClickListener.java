/*
 * Dismisses the shared Utils.shareDialog and holds no state of its own.
 */
package com.galnovel.xuyuan.utils;

import android.view.View;

/**
 * Closes the share dialog.
 */
public class ShareCancelClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		Utils.shareDialog.dismiss();
	}
}
