/*
 * Calls cancel(true) on the given LoadingDialog whenever the dialog this listens to is cancelled,
 * for example by the back key.
 */
package com.galnovel.xuyuan.views;

import android.content.DialogInterface;

/**
 * Cancelling the progress dialog cancels its task.
 */
public class CancelListener implements DialogInterface.OnCancelListener {
	final LoadingDialog task;

	public CancelListener(LoadingDialog task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
