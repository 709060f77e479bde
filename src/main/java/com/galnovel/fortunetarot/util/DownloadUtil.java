/*
 * Downloads a package through the system DownloadManager while a non-cancelable progress dialog is
 * shown, then launches the installer for it. openDownLoad registers a ContentObserver and calls
 * showUpdate. showUpdate either builds the dialog and enqueues the request, or opens the URL
 * elsewhere and finishes the activity. Each provider change runs updateView, which queries bytes
 * and status and posts them to ProgressHandler to redraw the dialog. DownloadReceiver matches the
 * completion broadcast against the stored id, installs the file and calls release, which
 * unregisters the observer and receiver and drops the dialog.
 */
package com.galnovel.fortunetarot.util;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.controller.BaseActivity;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.publicutils.App;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class DownloadUtil {

    public DownloadManager downloadManager = null;
    public DownloadManagerPro downloadManagerPro;
    /**
     * This is the instance that startDownload registers and release unregisters.
     */
    public DownloadReceiver completeReceiver; //Completion broadcast listener
    public AlertDialog dialog;
    public ProgressBar progressBar;
    public CustomFontTextView sizeText; //The size of the download
    public CustomFontTextView percentText; //Percentage
    public ProgressHandler progressHandler;
    public DownloadObserver observer;
    public DownloadReceiver downloadReceiver;
    public final String downloadCompleteAction = DownloadManager.ACTION_DOWNLOAD_COMPLETE;
    /**
     * Stays 0 until startDownload stores the id returned by enqueue. Both updateView and the
     * receiver's match depend on it.
     */
    public long downloadId = 0; //Download id
    public File downloadFile;
    public String fileName; //File name
    public String url; //Download URL
    public boolean allowMobile; //Whether or not or to connect with mobile network download
    public Context context;
    public static final int KB_2_BYTE = 1024;
    public static final int MB_2_BYTE = 1024 * 1024; //A divisor byte conversion operations
    /**
     * Keeps at most two decimals, e.g. 4.768 becomes "4.77".
     */
    public static final DecimalFormat sizeFormat = new DecimalFormat("0.##"); //Formatting unit is M sizes
    public DownloadUtil(Context context, String url, boolean allowMobile) {
        super();
        this.url = url;
        this.allowMobile = allowMobile;
        // The handler must exist before the observer on the next lines, because DownloadObserver's
        // constructor reads it through getProgressHandler. The no-argument Handler binds to the
        // Looper of the constructing thread.
        progressHandler = new ProgressHandler();
        this.context = context;
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManagerPro = new DownloadManagerPro(downloadManager);
        observer = new DownloadObserver();
        downloadReceiver = new DownloadReceiver();
    }

    /**
     * Installs the downloaded package if the given file exists
     */
    public boolean install(Context context, String filePath) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePath);
        // A missing path reports length 0, so only a non-empty regular file reaches the install
        // intent.
        if (file.length() > 0 && file.exists() && file.isFile()) {
            i.setDataAndType(Uri.fromFile(downloadFile), "application/vnd.android.package-archive");
            // NEW_TASK is needed when the context is not an Activity, such as the one handed to
            // the broadcast receiver.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            return true;
        }
        return false;
    }
    /**
     * Registers the download observer and shows the update dialog
     */
    public void openDownLoad() {
        // Passing true also notifies for descendant URIs, so changes to individual download rows
        // under this path reach onChange.
        context.getContentResolver().registerContentObserver(DownloadManagerPro.CONTENT_URI, true, observer);
        showUpdate();
    }

    /**
     * show progressDialog
     */
    public void showUpdate() {
        try {
            // A mounted external store is required because the download goes to the external cache
            // dir. The downloads provider must also be enabled, otherwise the else branch hands
            // the URL to another app.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                    && checkDownloadManagerEnable()) {
                dialog = new android.app.AlertDialog.Builder(context).create();
                // The custom layout is applied to the window after show(), once the dialog's own
                // content has been created.
                dialog.show();
                dialog.setCancelable(false);
                Window window = dialog.getWindow();
                window.setContentView(R.layout.customprogressdialog);
                // Views must be bound before startDownload, whose immediate updateView call leads
                // the handler to touch them.
                bindViews(window);
                startDownload(context, url, allowMobile);
            } else {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Here release runs before any receiver has been registered, so its final
                // unregisterReceiver throws and is caught inside release.
                release();
                // Open the URL in another app instead
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
                ((BaseActivity) context).finish();
            }
        } catch (Exception e) {
            // Any exception, including a failed BaseActivity cast, is only printed.
            e.printStackTrace();
        }
    }

    /**
     * progressbar managers
     */
    public class ProgressHandler extends Handler {
        public ProgressHandler() {
        }

        /**
         * A what value of 0 carries arg1 = downloaded bytes, arg2 = total bytes and obj = boxed
         * status, as packed by updateView.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null)
                return;
            switch (msg.what) {
                case 0: //update progress
                    int status = (Integer) msg.obj;
                    // A failed download closes the dialog and stops observing, so no further
                    // updates arrive.
                    if (status == DownloadManager.STATUS_FAILED) {
                        //no progress for failed
                        if (getDialog(DownloadUtil.this) != null)
                            getDialog(DownloadUtil.this).dismiss();
                        release();
                        return;
                    }
                    if (isDownloading(status) && getProgressBar(DownloadUtil.this) != null) {
                        getProgressBar(DownloadUtil.this).setVisibility(View.VISIBLE);
                        getProgressBar(DownloadUtil.this).setMax(0);
                        getProgressBar(DownloadUtil.this).setProgress(0);
                        getSizeText(DownloadUtil.this).setVisibility(View.VISIBLE);
                        getPercentText(DownloadUtil.this).setVisibility(View.VISIBLE);
                        // The total is negative while the size is unknown or no row was found, so
                        // the bar goes indeterminate with placeholder text.
                        if (msg.arg2 < 0) {
                            getProgressBar(DownloadUtil.this).setIndeterminate(true);
                            getPercentText(DownloadUtil.this).setText("0%");
                            getSizeText(DownloadUtil.this).setText("0M/0M");
                        } else {
                            getProgressBar(DownloadUtil.this).setIndeterminate(false);
                            getProgressBar(DownloadUtil.this).setMax(msg.arg2);
                            getProgressBar(DownloadUtil.this).setProgress(msg.arg1);
                            // For example, arg1 = 2621440 and arg2 = 10485760 give "25%" and
                            // "2.5M/10M".
                            getPercentText(DownloadUtil.this).setText(getNotiPercent(msg.arg1, msg.arg2));
                            getSizeText(DownloadUtil.this).setText(getAppSize(msg.arg1) + "/" + getAppSize(msg.arg2));
                        }
                    } else {
                        // Any status outside the in-progress set, such as successful or the
                        // default 0, hides the progress views.
                        if (getProgressBar(DownloadUtil.this) != null) {
                            getProgressBar(DownloadUtil.this).setVisibility(View.GONE);
                            getProgressBar(DownloadUtil.this).setMax(0);
                            getProgressBar(DownloadUtil.this).setProgress(0);
                            getSizeText(DownloadUtil.this).setVisibility(View.GONE);
                            getPercentText(DownloadUtil.this).setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    }

    public class DownloadObserver extends ContentObserver {
        public DownloadObserver() {
            // Change callbacks are delivered on this handler's thread, so updateView and the
            // resulting message handling run there.
            super(getProgressHandler(DownloadUtil.this));
        }

        @Override
        public void onChange(boolean selfChange) {
            updateView(); //to update the progress view
        }
    }

    public class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The value is -1 when the broadcast has no id extra.
            long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1); //To obtain the download id
            // The id check ignores completions of other downloads. The status check keeps an
            // unsuccessful completion from triggering install.
            if (completeDownloadId == getDownloadId(DownloadUtil.this)
                    && getDownloadManagerPro(DownloadUtil.this).getStatusById(getDownloadId(DownloadUtil.this)) == DownloadManager.STATUS_SUCCESSFUL) {
                install(context, getDownloadFile(DownloadUtil.this).getPath());
                //To cancel the background thread
                context.getContentResolver().unregisterContentObserver(getObserver(DownloadUtil.this));
                getDialog(DownloadUtil.this).dismiss();
                release();
            }
        }
    }
    /**
     * Reports whether the system downloads provider package is enabled. It returns false when the
     * package is disabled or not found.
     */
    public static boolean checkDownloadManagerEnable(){
        //系统下载服务是否禁用
        try {
            PackageManager pm = App.getInstance().getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo("com.android.providers.downloads", 0);
            return appInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the current row for downloadId and forwards the three values as one message, so all
     * view updates happen inside ProgressHandler.
     */
    public void updateView() {
        // to query the download progress
        int[] bytesAndStatus = downloadManagerPro.getBytesAndStatus(downloadId);
        // to send the message to the progressbar logo
        progressHandler
                .sendMessage(progressHandler.obtainMessage(0, bytesAndStatus[0],
                        bytesAndStatus[1], bytesAndStatus[2]));
    }

    /**
     * All steps share one try, so an exception skips only the steps after it. unregisterReceiver
     * comes last, so a receiver that was never registered does not block the earlier cleanup.
     */
    private void release() {
        try {
            context.getContentResolver().unregisterContentObserver(observer);
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            downloadManagerPro = null;
            context.unregisterReceiver(completeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Custom dialog box ctrls.
     * @param window the Window
     */
    private void bindViews(Window window)   {
        // The ids come from the customprogressdialog layout. The handler null-checks only
        // progressBar before using the two text views.
        progressBar = (ProgressBar) window.findViewById(R.id.download_progress);
        sizeText = (CustomFontTextView) window.findViewById(R.id.download_size);
        percentText = (CustomFontTextView) window.findViewById(R.id.download_precent);
    }

    /**
     * Starts the download into the external cache directory and registers the completion receiver
     */
    private void startDownload(Context context, String url, boolean allowMobile) {
        // The destination is fileName inside the app's external cache dir, a path showUpdate
        // reaches only after finding storage mounted.
        String cachePath = context.getExternalCacheDir().getPath() + "/" + fileName;
        downloadFile = new File(cachePath);
        // A leftover file from an earlier run is removed so the new download writes to the path
        // that install later checks.
        if (downloadFile.exists()) { //if the installer was once download for this release
            downloadFile.delete();
        }
        IntentFilter downloadIntentFilter = new IntentFilter(downloadCompleteAction);
        completeReceiver = new DownloadReceiver();
        // The receiver is registered before enqueue so a quick completion broadcast is not missed.
        context.registerReceiver(completeReceiver, downloadIntentFilter);
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);

        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Whether or not the user wants to put on mobile network downloads
        if (!allowMobile) {
            // When mobile data is not allowed, the download waits for Wi-Fi.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        } //set download path
        request.setDestinationUri(Uri.fromFile(downloadFile));
        request.setMimeType("application/com.galnovel.fortunetarot.file");
        //HIDE what appears on the mobile phone to download the document
        request.setVisibleInDownloadsUi(false);
        // The id is stored before updateView so the first query targets this download.
        downloadId = downloadManager.enqueue(request);
        updateView();
    }

    /**
     * @return string of format e.g. 0M, 4.5M
     */
    public static CharSequence getAppSize(long size) {
        // For example, 0 or a negative size gives "0M", 500 gives "500B", 1536 gives "1.5K" and
        // 5000000 gives "4.77M".
        if (size <= 0) {
            return "0M";
        } else if (size >= MB_2_BYTE) {
            return new StringBuilder(16).append(sizeFormat.format((double) size / MB_2_BYTE)).append("M");
        } else if (size >= KB_2_BYTE) {
            return new StringBuilder(16).append(sizeFormat.format((double) size / KB_2_BYTE)).append("K");
        } else {
            return String.valueOf(size) + "B";
        }
    }

    /**
     * @return download progress percentage
     */
    public static String getNotiPercent(long progress, long max) {
        int result = 0;
        // A non-positive progress or max yields "0%". The percentage is truncated, e.g. 999 of
        // 1000 gives "99%".
        if (progress > 0 && max > 0) {
            if (progress > max) {//cap at 100%
                result = 100;
            } else {
                result = (int) (((double) progress / max) * 100);
            }
        }
        return new StringBuilder(16).append(result).append("%").toString();
    }

    /**
     * @return is living in downloading
     */
    public static boolean isDownloading(int status) {
        // Pending and paused count as in progress, so the bar stays visible while a download
        // waits.
        return status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PAUSED
                || status == DownloadManager.STATUS_PENDING;
    }

    /*
	 * --------------- GETTERS ---------------
	 */

    public static DownloadObserver getObserver(DownloadUtil downloadUtil) {
        // These static accessors let the inner handler, observer and receiver read the outer
        // fields as they are at call time, e.g. a null dialog after release.
        return downloadUtil.observer;
    }

    public static DownloadManagerPro getDownloadManagerPro(DownloadUtil downloadUtil) {
        return downloadUtil.downloadManagerPro;
    }

    public static long getDownloadId(DownloadUtil downloadUtil) {
        return downloadUtil.downloadId;
    }

    public static File getDownloadFile(DownloadUtil downloadUtil) {
        // This is null until startDownload sets the destination file.
        return downloadUtil.downloadFile;
    }

    public static AlertDialog getDialog(DownloadUtil downloadUtil) {
        return downloadUtil.dialog;
    }

    public static ProgressHandler getProgressHandler(DownloadUtil downloadUtil) {
        return downloadUtil.progressHandler;
    }

    public static ProgressBar getProgressBar(DownloadUtil downloadUtil) {
        return downloadUtil.progressBar;
    }

    public static CustomFontTextView getSizeText(DownloadUtil downloadUtil) {
        return downloadUtil.sizeText;
    }

    public static CustomFontTextView getPercentText(DownloadUtil downloadUtil) {
        return downloadUtil.percentText;
    }
}
