/*
 * Runs an in-app splash screen. initSplash inflates a full-size layout, loads a random splash
 * image and starts a daemon Timer whose thread only posts message -1 to a Handler. The Handler
 * runs on the thread that called initSplash; it decrements countdown, updates the time text and
 * leaves for the target activity. Tapping the image goes through toAd, tapping the time area goes
 * straight to the target, and both exits cancel the timer and finish the activity.
 */
package com.galnovel.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ZyySplashView extends LinearLayout {


    public boolean started = false;
    /**
     * The first tick comes at time 0, so the text shows 6, 5, 4, 3, 2, 1 and the splash leaves on
     * reaching 1, about five seconds after the start.
     */
    public int countdown = 7;
    public Timer timer = null;

    /**
     * Starts the target first, carrying this activity's extras, then the web page on top of it, so
     * closing the page lands on the target. A missing web activity class still leaves the target
     * open.
     */
    public void toAd(final Activity activity, final Class target) {
        if (timer!=null)
            timer.cancel();
        activity.startActivity(new Intent(activity, target).putExtras(activity.getIntent()));
        Intent intent = null;
        try {
            intent = new Intent(activity, Class.forName("com.galnovel.webpage.WebAcvitity"));
            intent.putExtra("weburl_tag","http://pages.adjump.example/webpage_jumper.php");
            intent.putExtra("extra_info_tag","type=60&actiontype=1&isfullscreen=0&webpagetitle="+AdUtils.sFullAdTitle);
            activity.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        activity.finish();
    }

    public void toTarget(final Activity activity, Class target) {
        // Cancelling here stops further ticks from calling toTarget again.
        if (timer!=null)
            timer.cancel();
        // The launch extras (a notification's "lanchextrakey") go on to the target.
        activity.startActivity(new Intent(activity, target).putExtras(activity.getIntent()));
        activity.finish();
    }

    public void initSplash(final Activity activity, final Class target) {
        // Stops a second call from adding a second layout and timer.
        if (started) {
            return;
        }
        started = true;
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View v = layoutInflater.inflate(R.layout.ad_self_splash_content, null);

        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );

        params.gravity = Gravity.CENTER;
        this.addView(v,params);

        final Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case -1:
                        countdown--;
                        if (countdown >= 0) {
                            String stime = activity.getResources().getString(R.string.ad_splash_time);
                            TextView tv = (TextView) activity.findViewById(R.id.time);
                            // ad_splash_time is a format string that takes the remaining seconds
                            // as its single argument.
                            tv.setText(String.format(stime,countdown));
                            if (countdown == 1) {
                                toTarget(activity,target);
                            }
                        } else {
                            toTarget(activity,target);
                        }
                        break;
                }
                return false;
            }
        });

        ImageView imageview = (ImageView) v.findViewById(R.id.imageview);

        Random rd = new Random();
        int rand = rd.nextInt(5) + 1;
        // One of five remote images with the suffix from sFullAdSuf; splash_bg_1 covers loading
        // and a null URL.
        String url = "http://img.adcdn.example/img/fortune/adassets/splash_bg_"+rand+"."+ AdUtils.sFullAdSuf;
        Glide.with(activity).load(url).placeholder(R.drawable.splash_bg_1).fallback(R.drawable.splash_bg_1).crossFade().into(imageview);
        imageview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toAd(activity,target);
            }
        });

        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.adtime_layout);
        layout.setVisibility(VISIBLE);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toTarget(activity,target);
            }
        });
        timer = new Timer(true);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(-1);
            }
        };
        // Ticks start at once (delay 0) and repeat every 1000 ms; toAd and toTarget must cancel
        // them, or the activity would keep receiving messages.
        timer.schedule(task, 0, 1000);
    }

    /** Constructors */
    public ZyySplashView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
    }

    public ZyySplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZyySplashView(Context context) {
        super(context);
    }
}
