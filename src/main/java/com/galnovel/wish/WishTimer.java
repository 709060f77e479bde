/*
 * TextView that counts down to a wish's expiry one second at a time on a background thread. init
 * stops any running worker, works out the remaining seconds and starts a thread that fills the
 * day/hour or hour/minute/second fields. That thread posts message 0 to a Handler on the calling
 * thread, where handleMessage formats the text. worker names the one live thread, and a thread
 * that finds it has been replaced exits; this is how stopWorker, detaching and a new init end a
 * countdown. Attaching again resumes a stopped countdown, minus the whole seconds spent detached.
 */
package com.galnovel.wish;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galnovel.login.utils.UserInfoUtils;

public class WishTimer extends TextView implements Handler.Callback {

    public Context context = null;
    public Handler handler = null;
    /**
     * Written by the worker, init and updateTime and read on the UI thread, hence volatile.
     */
    public volatile long remainingSeconds = 0;
    public long hours = 0;
    public long minutes = 0;
    public long seconds = 0;
    public long days = 0;
    private volatile Thread worker = null;
    private Runnable countdown = null;
    /**
     * Elapsed-realtime mark that onAttachedToWindow uses to subtract the time spent detached.
     */
    private long stoppedAt = 0;

    public WishTimer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }


    public WishTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public WishTimer(Context context) {
        super(context);
        this.context = context;
    }

    public void init(int userId, int status, long expireDate, long currentDate) {
        stopWorker();
        // A status of 1, or a wish owned by a user other than the one logged in, hides the timer
        // and leaves no countdown running.
        if ((status == 1)
                || (UserInfoUtils.sUserInfo.getUserId() != userId)) {
            remainingSeconds = 0;
            this.setVisibility(GONE);
            return;
        }

        handler = new Handler(WishTimer.this);
        // The loop subtracts 1 for each one-second sleep, so this difference is counted as
        // seconds.
        remainingSeconds = (expireDate - currentDate);
        if (remainingSeconds > 0) {
            this.setVisibility(VISIBLE);
            countdown = new Runnable() {

                @Override
                public void run() {
                    while (remainingSeconds > 0) {
                        // Example: 90061 seconds gives days 1 and hours 1, shown in the day
                        // format; 3725 gives days 0, hours 1, minutes 2, seconds 5.
                        days = remainingSeconds / (24 * 3600);
                        hours = (remainingSeconds % (24 * 3600)) / 3600;
                        if (days <= 0) {
                            hours = (remainingSeconds % (24 * 3600)) / 3600;
                            minutes = (remainingSeconds % (24 * 3600) % 3600) / 60;
                            seconds = remainingSeconds % (24 * 3600) % 3600 % 60;
                        }
                        handler.sendEmptyMessage(0);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        synchronized (WishTimer.this) {
                            // Checked under the lock after each sleep. Once stopWorker or a
                            // restart has replaced worker, this thread returns without
                            // decrementing, so a replaced thread stops counting.
                            if (worker != Thread.currentThread()) {
                                return;
                            }
                            remainingSeconds--;
                        }
                    }
                }
            };
            worker = new Thread(countdown);
            worker.start();
        } else if (remainingSeconds <= 0) {
            // A wish already past its expiry stays visible and shows the expired text.
            this.setVisibility(VISIBLE);
            this.setText(R.string.wish_expired_tip);
        } else {
            this.setVisibility(GONE);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the handler's thread. days > 0 picks the day/hour format; otherwise hours,
        // minutes and seconds are shown.
        if (msg.what == 0) {
            if (remainingSeconds > 0) {
                String tip = "";
                if (this.days > 0) {
                    tip = String.format(context.getResources().getString(R.string.wish_expireday_tip), (int) (this.days), (int) (this.hours));
                } else {
                    tip = String.format(context.getResources().getString(R.string.wish_expire_tip), (int) (this.hours), (int) (this.minutes), (int) this.seconds);

                }
                this.setText(tip);
            } else if (remainingSeconds <= 0) {
                this.setText(R.string.wish_expired_tip);
            }
        }
        return false;
    }

    public void updateTime(int userId, int status, long expireDate, long currentDate) {
        // init, and with it a new thread, runs again once the previous count has ended or the
        // wish is to be hidden. Otherwise only remainingSeconds is reset, which the running loop
        // picks up on its next pass.
        boolean needReComputed = remainingSeconds <= 0 || (status == 1)
                || (UserInfoUtils.sUserInfo.getUserId() != userId);
        if (needReComputed) {
            init(userId, status, expireDate, currentDate);
        } else {
            synchronized (this) {
                remainingSeconds = (expireDate - currentDate);
                stoppedAt = SystemClock.elapsedRealtime();
            }
        }
    }

    /**
     * The interrupt wakes a sleeping worker, and clearing worker makes its identity check fail so
     * that it exits.
     */
    private synchronized void stopWorker() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        synchronized (this) {
            if (worker != null) {
                stopWorker();
                // Records when counting stopped so that a later attach can catch up.
                stoppedAt = SystemClock.elapsedRealtime();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        synchronized (this) {
            // Resumes only a countdown that init started, since countdown and handler are set
            // together there. Example: 12.5 s detached subtracts 12 seconds; if that leaves 0 or
            // less, the message shows the expired text and the new thread exits at once.
            if (worker == null && countdown != null && remainingSeconds > 0) {
                remainingSeconds -= (SystemClock.elapsedRealtime() - stoppedAt) / 1000;
                handler.sendEmptyMessage(0);
                worker = new Thread(countdown);
                worker.start();
            }
        }
    }

}
