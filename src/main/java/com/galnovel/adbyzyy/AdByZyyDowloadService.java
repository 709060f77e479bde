/*
 * Downloads files on background threads and posts progress to an Android Handler that a bound
 * client registers through DownloadBinder. The downloadHelpers map, keyed by task id and locked on
 * itself, is the shared state. An entry means the task is running, removing it tells the worker to
 * stop, and the worker removes its own entry when it ends. Messages reach a handler only while its
 * helper is marked active. Info codes are -1 for failure, 0 for started, 1 for progress with total
 * and current bytes, and 2 for done with the final path.
 */
package com.galnovel.adbyzyy;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.galnovel.publicutils.PublicUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

/**
 * 文件下载服务 1.可了解当前下载进度 2.可接受下载结束信息 3.可取消下载
 */
public class AdByZyyDowloadService extends Service {
	/**
	 * Returned from onBind; clients cast it to DownloadBinder to call start2, attach, detach and
	 * cancel.
	 */
	public final IBinder binder = new DownloadBinder();
	public int taskCount = 0;
	public HashMap<Integer, AdByZyyDownLoadHelper> downloadHelpers = new HashMap<Integer, AdByZyyDownLoadHelper>();

	@Override
	public void onCreate() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Clearing the map makes each running worker read its task as cancelled at its next buffer, so
	 * it stops.
	 */
	@Override
	public void onDestroy() {
		synchronized (downloadHelpers) {
			downloadHelpers.clear();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
	}

	/**
	 * Sends what=0 with the info as obj. If the task is gone, detached or has no handler, the
	 * update is dropped rather than queued.
	 */
	private void notifyHandler(int taskId, AdByZyyDownLoadInfo info) {
		synchronized (downloadHelpers) {
			if (downloadHelpers.containsKey(taskId) && downloadHelpers.get(taskId).isActived && downloadHelpers.get(taskId).handler != null) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = info;
				downloadHelpers.get(taskId).handler.sendMessage(msg);
			}
		}
	}

	/**
	 * The entry is put in before the thread starts, so isDownloading is true at once and attach
	 * can find it.
	 */
	private void downloadFile(final int taskId, final String url) {
		synchronized (downloadHelpers) {
			downloadHelpers.put(taskId, new AdByZyyDownLoadHelper(taskId, true));
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				int percent = 0;
				InputStream in = null;
				FileOutputStream out = null;
				try {
					URL _url = new URL(url);
					URLConnection connection = _url.openConnection();
					connection.connect();
					in = connection.getInputStream();
					int CONTENT_LENGTH = connection.getContentLength();
					// A missing or non-positive Content-Length is reported as code -1 before any
					// file is opened.
					if (CONTENT_LENGTH < 1 || in == null) {// 异常
						notifyHandler(taskId, new AdByZyyDownLoadInfo(-1));
						return;
					}
					// 读取信息
					notifyHandler(taskId, new AdByZyyDownLoadInfo(0));
					int current = 0;
					// Bytes go to a temp path and are renamed to the final path only after the
					// whole body has been read, so a partial file never sits at the final path.
					String filepathTemp = PublicUtils.getFileTempPathByURL(AdByZyyDowloadService.this, url);
					if (filepathTemp != null) {
						out = new FileOutputStream(filepathTemp);
						byte buffer[] = new byte[1024];
						int temp = 0;
						while ((temp = in.read(buffer)) != -1) {
							// percent counts reads, not a percentage. A code 1 update goes out
							// every 100 reads, which is about every 100 KB when reads fill the
							// 1024-byte buffer.
							percent++;

							// 下载已被取消
							boolean cancelled;
							// Cancellation is checked once per buffer, before that buffer is
							// written.
							synchronized (downloadHelpers) {
								cancelled = !downloadHelpers.containsKey(taskId);
							}
							if (cancelled) {
								in.close();
								out.close();
								return;
							}

							out.write(buffer, 0, temp);
							current += temp;

							if (percent >= 100) {
								percent = 0;
								notifyHandler(taskId, new AdByZyyDownLoadInfo(1, CONTENT_LENGTH, current));
							}
						}

						in.close();
						out.close();
						File downfile = new File(PublicUtils.getFileTempPathByURL(AdByZyyDowloadService.this, url));
						File downfileNew = new File(PublicUtils.getFilePathByURL(AdByZyyDowloadService.this, url));
						downfile.renameTo(downfileNew);
						notifyHandler(taskId, new AdByZyyDownLoadInfo(2, downfileNew.getAbsolutePath()));
					} else {
						notifyHandler(taskId, new AdByZyyDownLoadInfo(-1));
					}
				} catch (Exception e) {
					notifyHandler(taskId, new AdByZyyDownLoadInfo(-1));
					e.printStackTrace();
				} finally {
					// Runs on success, failure and cancel alike, so isDownloading turns false
					// afterwards. closeQuietly covers streams left open by an exception.
					synchronized (downloadHelpers) {
						downloadHelpers.remove(taskId);
					}
					PublicUtils.closeQuietly(in);
					PublicUtils.closeQuietly(out);
				}

			}
		}).start();
	}

	public class DownloadBinder extends Binder {
		public AdByZyyDowloadService getService() {
			return AdByZyyDowloadService.this;
		}

		public boolean isDownloading(int taskId) {
			synchronized (downloadHelpers) {
				return downloadHelpers.containsKey(taskId);
			}
		}

		public void cancel(int taskId) {
			synchronized (downloadHelpers) {
				downloadHelpers.remove(taskId);
			}
		}

		/**
		 * Does nothing for a task that is not running. It also marks the helper active again after
		 * a detach.
		 */
		public void attach(int taskId, Handler handle) {
			synchronized (downloadHelpers) {
				if (downloadHelpers.containsKey(taskId)) {
					downloadHelpers.get(taskId).handler = handle;
					downloadHelpers.get(taskId).isActived = true;
				}
			}
		}

		/**
		 * Keeps the handler but stops messages to it until attach is called again.
		 */
		public void detach(int taskId) {
			synchronized (downloadHelpers) {
				if (downloadHelpers.containsKey(taskId))
					downloadHelpers.get(taskId).isActived = false;
			}
		}

		/**
		 * This order works because downloadFile registers the entry synchronously, so the attach
		 * that follows finds it.
		 */
		public void start2(int taskId, String url, Handler handle) {
			downloadFile(taskId, url);
			attach(taskId, handle);
		}
	}
}
