/*
 * Base for background tasks that show a progress dialog. onPreExecute shows the messageId text,
 * and onPostExecute dismisses the dialog and hands non-null results to doStuffWithResult.
 * Publishing progress shows the toastId toast, cancels the task and closes the dialog.
 */
package com.galnovel.xuyuan.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

public abstract class LoadingDialog extends AsyncTask {
	protected Context context;

	
	/**
	 * This is created in onPreExecute; the dismiss calls rely on it having run first.
	 */
	private ProgressDialog progressDialog;
	private int messageId;
	private int toastId;
	/**
	 * This is passed to ProgressDialog.show together with a CancelListener for this task.
	 */
	private boolean cancelable = true;

	public LoadingDialog(Context context, int messageId, int toastId, boolean cancelable) {
		this.context = context;
		this.messageId = messageId;
		this.toastId = toastId;
		this.cancelable = cancelable;
	}

	public abstract Object doInBackground(Object... params);

	public abstract void doStuffWithResult(Object result);

	public void onCancelled() {
		super.onCancelled();
	}

	public void onPostExecute(Object result) {
		super.onPostExecute(result);
		// The dialog is dismissed before the null check, so it closes even when nothing is
		// forwarded.
		progressDialog.dismiss();
		if (result == null) {
			// Don't do anything if there is no result
			return;
		}
		doStuffWithResult(result);
	}

	public void onPreExecute() {
		String message = context.getString(messageId);
		progressDialog = ProgressDialog.show(context, "", message, true, cancelable,
				new CancelListener(this));
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		Object[] progress = values;
		Toast toast = Toast.makeText(context, toastId, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
		toast.show();
		// Any progress update is treated as failure; after cancel(true), onPostExecute does not
		// run, so the dialog is closed here.
		this.cancel(true);
		progressDialog.dismiss();
		super.onProgressUpdate(progress);
	}
}
