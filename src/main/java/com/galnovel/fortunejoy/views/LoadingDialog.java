/*
 * Wraps an AsyncTask so that the dialog appears on the UI thread before doInBackground runs. It is
 * then dismissed in onPostExecute, which picks its branch by whether the result is null.
 */
package com.galnovel.fortunejoy.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

/**
 * A task that shows a progress dialog with a message while it works; a null result shows the
 * failure toast instead of doStuffWithResult.
 */
public abstract class LoadingDialog extends AsyncTask<Object, Void, Object> {

	protected Context context;
	private ProgressDialog progressDialog;
	private final int messageId;
	private final int failToastId;

	public LoadingDialog(Context context, int messageId, int failToastId) {
		this.context = context;
		this.messageId = messageId;
		this.failToastId = failToastId;
	}

	@Override
	public abstract Object doInBackground(Object... params);

	public abstract void doStuffWithResult(Object result);

	@Override
	public void onPreExecute() {
		// The last two flags make the dialog indeterminate and cancelable. Dismissing it with back
		// closes only the dialog; the task keeps running.
		progressDialog = ProgressDialog.show(context, "", context.getString(messageId), true, true);
	}

	@Override
	public void onPostExecute(Object result) {
		// The dialog is dismissed before either branch, so it never stays up over the toast or the
		// result.
		progressDialog.dismiss();
		if (result != null) {
			doStuffWithResult(result);
		} else {
			Toast toast = Toast.makeText(context, failToastId, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
			toast.show();
		}
	}
}
