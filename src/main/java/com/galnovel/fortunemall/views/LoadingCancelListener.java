/*
 * Calls cancel(true) on the LoadingDialog task when its dialog is cancelled, for example by the
 * back key.
 */
package com.galnovel.fortunemall.views;

import android.content.DialogInterface;

/** Cancelling the progress dialog cancels its task. */
class LoadingCancelListener implements DialogInterface.OnCancelListener {
	private final LoadingDialog task;

	LoadingCancelListener(LoadingDialog task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
