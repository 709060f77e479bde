/*
 * Wraps an Android DownloadManager to read integer columns of one download row by id. Both queries
 * filter by id, read only the first row, close the cursor in a finally block and return sentinel
 * values when there is no row. getStatusById goes through the private queryInt helper, while
 * getBytesAndStatus reads three columns in one query.
 */
package com.galnovel.fortunetarot.util;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * A wrapper over Android's DownloadManager which provides several additional useful queries.
 * @see android.app.DownloadManager
 */
public class DownloadManagerPro {

	/**
	 * URI of the downloads provider that DownloadUtil watches with a ContentObserver, so a change
	 * to any of this app's download rows triggers a progress refresh.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");
	public DownloadManager downloadManager;

	public DownloadManagerPro(DownloadManager downloadManager) {
		this.downloadManager = downloadManager;
	}

	@SuppressLint("NewApi")
	private int queryInt(long downloadID, String column) {
		// Stays -1 when the cursor is null or has no row for this id, so callers can tell a
		// missing row from a real status.
		int flag = -1;
		Cursor cursor = null;
		DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadID);
		try {
			cursor = downloadManager.query(query);
			if (cursor != null && cursor.moveToFirst()) {
				flag = cursor.getInt(cursor.getColumnIndex(column));
			}
		} finally {
			if (cursor != null) cursor.close();
		}
		return flag;
	}

	@SuppressLint("NewApi")
	public int[] getBytesAndStatus(long downloadId) {
		// Slots are downloaded bytes, total bytes and status. The defaults -1, -1 and 0 survive
		// when no row matches. DownloadUtil treats a negative total as an unknown size.
		int[] bytesAndStatus = new int[]{ -1, -1, 0 };
		DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
		Cursor cursor = null;
		try {
			cursor = downloadManager.query(query);
			if (cursor != null && cursor.moveToFirst()) {
				bytesAndStatus[0] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));//已经下载的应用
				bytesAndStatus[1] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));//应用总大小
				bytesAndStatus[2] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));//下载状态
			}
		} finally {
			if (cursor != null) cursor.close();
		}
		return bytesAndStatus;
	}

	public int getStatusById(long downloadId) {
		return queryInt(downloadId, DownloadManager.COLUMN_STATUS);
	}

}
