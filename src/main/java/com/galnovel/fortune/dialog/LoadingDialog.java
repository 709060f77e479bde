/*
 * Runs a background job behind a progress dialog and reports failure with a toast. onPreExecute
 * shows a cancelable ProgressDialog, doInBackground does the subclass work, and onPostExecute
 * dismisses the dialog and passes a non-null result to doStuffWithResult. A null result, a user
 * cancel, or a publishProgress call from doInBackground each end in a toast of toastMessage, and
 * the aborted flag keeps the publishProgress path to one toast.
 */
package com.galnovel.fortune.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

public abstract class LoadingDialog<Input, Result> extends
        AsyncTask<Input, Void, Result> {
    public ProgressDialog dialog;

    public Context context;

    public int messageId;

    public int toastMessage;

    /**
     * Set only in onProgressUpdate, so onCancelled can skip its toast once that path has already
     * shown one.
     */
    private boolean aborted;

    public LoadingDialog(Context context, int messageId, int toastMessage) {
        this.context = context;
        this.messageId = messageId;
        this.toastMessage = toastMessage;
    }

    @Override
    public abstract Result doInBackground(Input... params);

    public abstract void doStuffWithResult(Result result);

    public void showToast() {
        Toast toast = Toast.makeText(context, toastMessage, 2000);

        toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
        toast.show();
    }

    @Override
    public void onCancelled() {
        if (!aborted) {
            showToast();
        }

        super.onCancelled();
    }

    @Override
    public void onPostExecute(Result result) {
        super.onPostExecute(result);

        dialog.dismiss();

        if (result != null) {
            this.doStuffWithResult(result);
        } else {
            showToast();
        }
    }

    @Override
    public void onPreExecute() {
        String message = context.getString(messageId);
        // Indeterminate and cancelable; backing out cancels the task with interrupt, which leads
        // to onCancelled and its toast. dialog is assigned here, before onPostExecute or
        // onProgressUpdate can dismiss it.
        dialog = ProgressDialog.show(context, "", message, true, true,
                new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        LoadingDialog.this.cancel(true);
                    }
                });

        super.onPreExecute();
    }

    @Override
    public void onProgressUpdate(Void... values) {
        Toast toast = Toast.makeText(context, toastMessage,
                Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
        toast.show();

        // aborted must be set before cancel so that the onCancelled call this triggers skips a
        // second toast.
        aborted = true;
        this.cancel(true);
        dialog.dismiss();

        super.onProgressUpdate(values);
    }
}
