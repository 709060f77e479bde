/*
 * A lazily created singleton that owns one background HandlerThread and posts, removes or clears
 * delayed Runnables on that thread's looper.
 */
package com.welvovio.adklein;

import android.os.Handler;
import android.os.HandlerThread;

public class AdBackgroundHandler {
    public static AdBackgroundHandler instance = null;

    public static AdBackgroundHandler getInstance() {
        if (instance == null) {
            instance = new AdBackgroundHandler();
        }
        return instance;
    }


    public Handler mHandler = null;

    /**
     * The thread is started before getLooper is called, because getLooper waits until the looper
     * exists; nothing here quits the thread, so it lives as long as the process.
     */
    public AdBackgroundHandler() {
        HandlerThread mThread = new HandlerThread("KleinAdThread");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    public void postDelayed(Runnable runnable, long ms) {
        mHandler.postDelayed(runnable, ms);
    }

    public void removeCallbacks(Runnable runnable) {
        mHandler.removeCallbacks(runnable);
    }

    public void cancelAll() {
        // Passing null removes every pending callback and message on this handler, including ones
        // posted by other callers.
        mHandler.removeCallbacksAndMessages(null);
    }
}
