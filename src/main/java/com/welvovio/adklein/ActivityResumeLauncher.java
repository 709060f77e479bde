/*
 * Reopens a named activity when the app resumes after a pause longer than a configured interval.
 * register reads the interval from AdConfig, resolves the Application from the given context and
 * installs application-wide lifecycle callbacks. Every pause stamps lastPauseTime with the current
 * time, and every resume runs startTargetActivity. startTargetActivity compares the gap against
 * intervalMs and then overwrites the stamp with the resume time. The two public fields are the
 * state shared between these callbacks and must be set before any resume is handled.
 */
package com.welvovio.adklein;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.welvovio.adklein.library.utils.LogUtils;

public class ActivityResumeLauncher {


    /**
     * Wall-clock milliseconds of the latest pause or handled resume; zero until the first
     * callback, so the very first resume never launches anything.
     */
    public long lastPauseTime;
    public int intervalMs;

    // 应用从后台返回且间隔超过配置时长时，重新打开目标页面
    public void register(Context context, String targetActivityName) {

        intervalMs = AdConfig.getInstance().getRelaunchInterval();

        if(context ==null){

            return;
        }
        // A zero or negative interval turns the feature off: register returns before any callback
        // is added, though intervalMs has already been stored.
        if(intervalMs<=0){

            return;
        }
        Application application  = null;

        // Only an Activity or the Application itself yields an Application; any other Context, for
        // example a Service, ends registration without effect.
        if(context instanceof Activity) {
            application = ((Activity) context).getApplication();
        } else if(context instanceof Application) {
            application = ((Application) context);
        }else {
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Resume also fires on in-app navigation between activities; there the
                // pause-to-resume gap is short, so the interval check keeps those transitions from
                // launching the target.
                startTargetActivity(activity,targetActivityName);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                lastPauseTime = System.currentTimeMillis();
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });

    }

    /**
     * Launches the target when the time since lastPauseTime exceeds intervalMs. For example, with
     * interval 30000, a pause at t=1000 and a resume at t=40000 give a gap of 39000 > 30000, so
     * the target starts unless the resumed activity already is it. Any exception, such as
     * ClassNotFoundException for a bad name, is logged and also skips the timestamp update below
     * it.
     */
    public final void startTargetActivity(Activity currentActivity, String targetActivityName) {
        try {
            long currentTime = System.currentTimeMillis();

            if (lastPauseTime > 0 && (currentTime - lastPauseTime) > intervalMs) {

                // The check compares fully qualified class names, and Class.forName needs the same
                // form, so targetActivityName must be fully qualified for both to work.
                if(!currentActivity.getClass().getName().equals(targetActivityName)) {
                    // 使用反射动态加载目标Activity
                    Class<?> targetClass = Class.forName(targetActivityName);
                    Intent intent = new Intent(currentActivity, targetClass);
                    currentActivity.startActivity(intent);
                }
            }

            // 更新最后恢复时间
            lastPauseTime = currentTime;

        } catch (Exception e) {
            LogUtils.d("AdKleinSDK", "启动页面失败:",e.getMessage());
        }
    }
}
