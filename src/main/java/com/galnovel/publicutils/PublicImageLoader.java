/*
 * Loads drawables from local files or URLs on one background thread and caches results by tagKey
 * in soft references. Callers enqueue a LoadTask through the load methods. On a cache hit the
 * answer comes at once on the calling thread; otherwise the task joins taskQueue, which is bounded
 * by queueLimit and drops its oldest entry when full, and the worker is woken. The worker takes
 * the newest task first, resolves it from disk or by downloading into the cache directory, caches
 * the result, and posts the task to uiHandler, which calls the task's callback on the thread that
 * created the loader. The loader's monitor guards taskQueue, drawableCache and currentTask, and
 * the monitor of workerRunnable is used for sleeping and waking.
 */
package com.galnovel.publicutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

public class PublicImageLoader {
	public interface ImageCallback {
		/**
		 * The drawable passed here is null when resolving failed, and temImageUrl is the task's
		 * original path.
		 */
		public void imageLoaded(int temPosition, Drawable temImage,
				String temImageUrl);

		public void loadProgress(int progress, String tagKey, String path);// 图片下载的进度值
	}

	public boolean running = false;
	/**
	 * Maximum number of pending tasks; the one-argument constructor replaces this 10 with
	 * defaultQueueLimit (25).
	 */
	public int queueLimit = 10;
	public final int defaultQueueLimit = 25;
	/**
	 * Pending tasks. LoadTask equality is by tagKey, so at most one task per non-empty tagKey is
	 * queued.
	 */
	public ArrayList<LoadTask> taskQueue = new ArrayList<LoadTask>();
	/**
	 * Maps tagKey to a soft reference, which may hold null after a failed load or after
	 * collection; lookups treat both as a miss.
	 */
	public HashMap<String, SoftReference<Drawable>> drawableCache;
	public Context context = null;
	/**
	 * The task the worker is resolving, kept so recycle can flag it in the middle of a download.
	 */
	public LoadTask currentTask = null;

	public PublicImageLoader(Context context) {
		queueLimit = defaultQueueLimit;
		drawableCache = new HashMap<String, SoftReference<Drawable>>();
		this.context = context;
		running = true;
		// The worker starts right away and sleeps until the first task is queued.
		startWorker();
	}

	public PublicImageLoader(Context context, int queueLimit) {
		this.queueLimit = queueLimit;
		drawableCache = new HashMap<String, SoftReference<Drawable>>();
		this.context = context;
		running = true;
		startWorker();
	}

	/**
	 * Decodes the file at full size and writes it back to the same path as PNG through saveBitmap,
	 * replacing the file. mark(0) then reset leaves the stream at its start. Returns null on any
	 * Exception or Error, including OutOfMemoryError.
	 */
	public Drawable decodeFile(String temPath) {
		try {
			InputStream is = new FileInputStream(new File(temPath));
			BufferedInputStream bis = new BufferedInputStream(is, 16 * 1024);
			bis.mark(0);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			bis.reset();
			Bitmap bitmap = BitmapFactory.decodeStream(bis, null, options);
			is.close();
			bis.close();
			if (bitmap != null)
				saveBitmap(bitmap, temPath);
			return bitmap == null ? null : new BitmapDrawable(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 不会改变之前设置的drawable
	 */
	public synchronized Drawable loadDrawable(int temPosition, String temImageUrl,
			ImageCallback callback, boolean isBitmap, String tagKey) {
		// A hit calls the callback synchronously on the caller's thread and returns the drawable;
		// a null return means the callback will arrive later through uiHandler.
		if (drawableCache.containsKey(tagKey)) {
			SoftReference<Drawable> softReference = drawableCache.get(tagKey);
			Drawable drawable = softReference.get();
			if (drawable != null) {
				callback.imageLoaded(temPosition, drawable, temImageUrl);
				return drawable;
			}
		}

		LoadTask task = new LoadTask(temImageUrl, temPosition, callback,
				isBitmap, false, tagKey, true);
		// If a task with the same tagKey is already pending, the new request with its position and
		// callback is dropped. When the queue is full, index 0 (the oldest) is evicted: with a
		// limit of 25 and 25 pending, the 26th request evicts the first.
		if (!taskQueue.contains(task)) {
			if (taskQueue.size() >= queueLimit) {
				taskQueue.remove(0);
				taskQueue.add(task);
			} else {
				taskQueue.add(task);
			}
			wakeWorker();
		}
		return null;
	}

	/**
	 * 会改变之前设置的drawable
	 */
	public synchronized Drawable loadDrawableIgnoreCache(int temPosition,
			String temImageUrl, ImageCallback callback, boolean isBitmap,
			String tagKey) {

		LoadTask task = new LoadTask(temImageUrl, temPosition, callback,
				isBitmap, false, tagKey, true);
		// Any pending task with the same tagKey is replaced, so the newest callback wins. The
		// cache is not consulted, but the worker still overwrites its entry. With a null or empty
		// tagKey nothing matches, so nothing is removed.
		taskQueue.remove(task);

		if (!taskQueue.contains(task)) {
			if (taskQueue.size() >= queueLimit) {
				taskQueue.remove(0);
				taskQueue.add(task);
			} else {
				taskQueue.add(task);
			}
			wakeWorker();
		}
		return null;
	}

	/**
	 * 不会改变之前设置的drawable
	 */
	public synchronized Drawable loadLocalDrawable(int temPosition, String temDrawablePath,
			ImageCallback callback, boolean isBitmap, String tagKey) {
		if (drawableCache.containsKey(tagKey)) {
			SoftReference<Drawable> softReference = drawableCache.get(tagKey);
			Drawable drawable = softReference.get();
			if (drawable != null) {
				callback.imageLoaded(temPosition, drawable, temDrawablePath);
				return drawable;
			}
		}

		// isLocal is true, so the path is opened as given instead of being mapped through
		// PublicUtils.getPath.
		LoadTask task = new LoadTask(temDrawablePath, temPosition, callback,
				isBitmap, true, tagKey, true);
		if (!taskQueue.contains(task)) {
			if (taskQueue.size() >= queueLimit) {
				taskQueue.remove(0);
				taskQueue.add(task);
			} else {
				taskQueue.add(task);
			}
			wakeWorker();
		}
		return null;
	}

	/**
	 * 强制执行，忽略缓存
	 */
	public synchronized Drawable loadLocalDrawableIgnoreCache(int temPosition,
			String temDrawablePath, ImageCallback callback, boolean isBitmap,
			String tagKey) {

		LoadTask task = new LoadTask(temDrawablePath, temPosition, callback,
				isBitmap, true, tagKey, true);
		taskQueue.remove(task);

		if (!taskQueue.contains(task)) {
			if (taskQueue.size() >= queueLimit) {
				taskQueue.remove(0);
				taskQueue.add(task);
			} else {
				taskQueue.add(task);
			}
			wakeWorker();
		}
		return null;
	}

	/**
	 * The cached bitmap is recycled, so any drawable obtained earlier for this tagKey must not be
	 * drawn afterwards.
	 */
	public synchronized void recycle(String tagKey) {
		if (drawableCache != null) {
			SoftReference<Drawable> reference = drawableCache.remove(tagKey);
			if (reference != null) {
				Drawable dr = reference.get();
				if (dr != null && dr instanceof BitmapDrawable) {
					BitmapDrawable bmpDraw = (BitmapDrawable) dr;
					Bitmap bmp = bmpDraw.getBitmap();
					bmp.recycle();
				}
			}
		}
		// Flags the running task and the first pending task with this tagKey. The worker discards
		// flagged pending tasks, and downloadDrawable stops after its next chunk. A task already
		// past downloading still caches its result and calls back.
		if (currentTask != null && tagKey != null
				&& tagKey.equals(currentTask.tagKey)) {
			currentTask.isRecycle = true;
		}
		for (int i = 0; i < taskQueue.size(); i++) {
			LoadTask task = taskQueue.get(i);
			if (tagKey != null && tagKey.equals(task.tagKey)) {
				task.isRecycle = true;
				break;
			}
		}
	}

	private Drawable resolveDrawable(LoadTask task) {
		// A remote path is mapped to its local file through PublicUtils.getPath. An existing file
		// is decoded, and a missing one is downloaded to that path. isBitmap picks
		// PublicUtils.getBitmap over Drawable.createFromPath. Any failure, including
		// OutOfMemoryError, yields null.
		String temImageUrl = task.path;
		boolean isBitmap = task.flag;
		boolean isLocalDrawable = task.isLocal;
		Drawable drawable = null;
		try {
			if (!isLocalDrawable)
				temImageUrl = PublicUtils.getPath(temImageUrl);
			File file = new File(temImageUrl);
			if (file.exists()) {
				if (isBitmap) {
					Bitmap bitmap = PublicUtils.getBitmap(temImageUrl);
					if (bitmap != null) {
						drawable = new BitmapDrawable(
								this.context.getResources(), bitmap);
					} else {
						drawable = null;
					}
				} else {
					drawable = Drawable.createFromPath(temImageUrl);
				}
			} else {
				drawable = downloadDrawable(task, temImageUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return drawable;
	}

	private void startWorker() {
		Thread thread = new Thread(workerRunnable);
		thread.start();
	}

	/**
	 * isSave false makes downloadDrawable delete the file after decoding, so the next cache miss
	 * downloads it again.
	 */
	public synchronized Drawable loadDrawable(int temPosition, String temImageUrl,
			ImageCallback callback, boolean isBitmap, String tagKey,
			boolean isSave) {
		if (drawableCache.containsKey(tagKey)) {
			SoftReference<Drawable> softReference = drawableCache.get(tagKey);
			Drawable drawable = softReference.get();
			if (drawable != null) {
				callback.imageLoaded(temPosition, drawable, temImageUrl);
				return drawable;
			}
		}

		LoadTask task = new LoadTask(temImageUrl, temPosition, callback,
				isBitmap, false, tagKey, isSave);
		if (!taskQueue.contains(task)) {
			if (taskQueue.size() >= queueLimit) {
				taskQueue.remove(0);
				taskQueue.add(task);
			} else {
				taskQueue.add(task);
			}
			wakeWorker();
		}
		return null;
	}

	public Runnable workerRunnable = new Runnable() {
		public void run() {
			while (running) {
				// Drains the queue, holding the loader's lock only to take a task and to cache its
				// result, so the slow file and network work runs unlocked.
				while (true) {
					LoadTask task;
					synchronized (PublicImageLoader.this) {
						if (taskQueue.size() == 0)
							break;
						// Takes from the end, newest first: with [A, B, C] pending, C is resolved
						// first.
						task = taskQueue.remove(taskQueue.size() - 1);
						if (task == null || task.isRecycle)
							continue;
						currentTask = task;
					}
					Drawable drawable = resolveDrawable(task);
					synchronized (PublicImageLoader.this) {
						// Null results are cached too, and the next lookup treats them as a miss.
						drawableCache.put(task.tagKey,
								new SoftReference<Drawable>(drawable));
					}
					task.drawable = drawable;
					// The callback is delivered on uiHandler's thread, never on this worker.
					Message msg = uiHandler.obtainMessage(0, task);
					uiHandler.sendMessage(msg);
				}
				// Waits on the runnable's own monitor, the one wakeWorker and exitAction notify,
				// unless a task arrived after the queue was found empty or the loader was stopped
				// while a task ran.
				synchronized (this) {
					try {
						if (running && taskQueue.size() == 0)
							wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	private void wakeWorker() {
		// The worker checks the queue and waits while holding this same monitor, so a notify sent
		// while it is busy is not needed: it sees the task on its next check.
		synchronized (workerRunnable) {
			workerRunnable.notify();
		}
	}

	private String buildTempPath(String temImageUrl) throws IOException,
			NullPointerException {
		String mCachePath = PublicUtils.getFilePath(this.context, ".fortunepic");
		if (mCachePath != null) {
			StringBuffer sb = new StringBuffer(mCachePath);
			sb.append(File.separator).append(
					temImageUrl.substring(temImageUrl.lastIndexOf("/") + 1)
							+ ".temp");
			return sb.toString();
		}
		return null;
	}

	private Drawable downloadDrawable(LoadTask task, String mImagePath) {
		// Writes to a temp file and renames it only when the download completes, so a partial file
		// never sits at mImagePath, where resolveDrawable looks for a finished file.
		String temImageUrl = task.path;
		boolean isBitmap = task.flag;
		boolean isSave = task.isSave;
		Drawable d = null;
		try {
			URL m = new URL(temImageUrl);
			URLConnection conn = m.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			int fileSize = conn.getContentLength();// 根据响应获取文件大小
			// 此处先下载到临时文件，等下载完成后再进行重命名
			String tempPath = buildTempPath(temImageUrl);
			// A content length below 1, including -1 when the server gives none, returns null
			// before anything is written.
			if (fileSize < 1 || is == null) {
				if (is != null)
					is.close();
				return null;
			}
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(tempPath);
				byte buf[] = new byte[1024];
				// 写入到文件中
				do {
					int numread = is.read(buf);
					if (numread == -1) {
						break;
					}
					fos.write(buf, 0, numread);
					// Checked after each 1024-byte chunk; a recycled task returns null and leaves
					// its temp file behind.
					if (task.isRecycle) {
						return null;
					}
				} while (true);
			} finally {
				is.close();
				if (fos != null)
					fos.close();
			}
			File rename = new File(tempPath);
			File newTarget = new File(mImagePath);

			// The rename result is not checked; if it fails and nothing exists at mImagePath, d
			// stays null.
			rename.renameTo(newTarget);

			is.close();
			fos.close();
			File file = new File(mImagePath);
			if (file.exists()) {
				if (isBitmap) {
					Bitmap bitmap = PublicUtils.getBitmap(mImagePath);
					if (bitmap != null) {
						d = new BitmapDrawable(bitmap);
					} else {
						d = null;
					}
				} else {
					d = Drawable.createFromPath(mImagePath);
				}
			}
			// The file is deleted only after decoding, so the returned drawable is unaffected.
			if (!isSave)
				file.delete();
			return d;
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * Created together with the loader, so it is bound to the looper of the thread that
	 * constructed it; task.drawable may be null.
	 */
	public Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LoadTask task = (LoadTask) msg.obj;
			Drawable temImage = task.drawable;
			task.imageCallback.imageLoaded(task.position, temImage, task.path);
		}
	};

	public void saveBitmap(Bitmap bitmap, String temPath) {
		File f = new File(temPath);
		try {
			f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (fOut == null)
			return;
		// PNG is lossless, so the quality value of 100 does not affect the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * One queued request. flag selects PublicUtils.getBitmap decoding, and drawable is filled in
	 * by the worker before the task is posted. Only tagKey takes part in equality and hashing.
	 */
	public class LoadTask {
		public String path = null;
		public int position;
		public ImageCallback imageCallback;
		public Drawable drawable;
		public boolean isLocal = false;
		public boolean flag;
		public boolean isSave = true;
		public boolean isRecycle = false;
		public String tagKey;

		public LoadTask(String temImageUrl, int temPosition,
				ImageCallback callback, boolean isBitmap,
				boolean isLocalDrawable, String tagKey, boolean isSave) {
			this.path = temImageUrl;
			this.position = temPosition;
			this.imageCallback = callback;
			this.flag = isBitmap;
			this.isLocal = isLocalDrawable;
			this.tagKey = tagKey;
			this.isSave = isSave;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof LoadTask)) {
				return false;
			}
			LoadTask other = (LoadTask) o;
			if (this.tagKey != null && !"".equals(this.tagKey) && other != null
					&& other.tagKey != null && !"".equals(other.tagKey)) {
				if (other.tagKey.equals(this.tagKey))
					return true;
			}
			return false;
		}

		@Override
		public int hashCode() {
			return tagKey != null ? tagKey.hashCode() : 0;
		}
	}
}
