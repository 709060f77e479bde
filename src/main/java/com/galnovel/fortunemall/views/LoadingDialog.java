/*
 * Runs a subclass's background work behind a cancelable progress dialog and reports the outcome
 * with toasts. onPreExecute shows the dialog with the stringResId text. onPostExecute dismisses
 * it, then passes a non-null result to doStuffWithResult or shows the toastResId toast on null.
 * Publishing any progress aborts the task: onProgressUpdate shows the toast, sets aborted, cancels
 * and dismisses the dialog.
 */
package com.galnovel.fortunemall.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

public abstract class LoadingDialog extends AsyncTask {

	protected Context context;
	private ProgressDialog progressDialog;
	private int stringResId,toastResId;
	/**
	 * Only onProgressUpdate sets this flag, so onCancelled skips its own toast after that method
	 * has already shown one.
	 */
	private boolean aborted;
	public LoadingDialog(Context context,int string_id,int toast_id){
		this.context = context;
		this.stringResId = string_id;
		this.toastResId = toast_id;
	}
	
	private void showToast(){
		Toast toast = Toast.makeText(context, toastResId, 2000);
		toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
		toast.show();
	}
	
	@Override
	public abstract Object doInBackground(Object... params) ;
	
	@Override
	public void onCancelled() {

		if (!aborted)
			showToast();
		super.onCancelled();
	}

	@Override
	public void onPostExecute(Object result) {

		super.onPostExecute(result);
        progressDialog.dismiss();
		if(result != null )
			doStuffWithResult(result);
		else
			showToast();
	}

	@Override
	public void onPreExecute() {

		String msg = context.getString(stringResId);
		progressDialog = ProgressDialog.show(context, "", msg , true, true,  
				new LoadingCancelListener(this));  
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Object... values) {

		Object[]params = values;
		Toast toast = Toast.makeText(context, toastResId, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
		toast.show();
		aborted = true;
		cancel(true);
		progressDialog.dismiss();
		super.onProgressUpdate(params);
	}
	

	public abstract void doStuffWithResult(Object result);
	
	
}
