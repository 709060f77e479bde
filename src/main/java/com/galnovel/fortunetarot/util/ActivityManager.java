/*
 * Keeps a static stack of activities so that screens can be finished one at a time, by class, or
 * all at once when the app exits. Callers push each activity with addActivity. Each finish path
 * removes the activity from the stack before calling finish on it. Only addActivity creates the
 * stack, so currentActivity, finishActivity(), removeActivity and finishActivity(Activity) need an
 * earlier addActivity call.
 */
package com.galnovel.fortunetarot.util;

import android.app.Activity;

import com.bumptech.glide.Glide;

import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 *
 */
public class ActivityManager {

    public static ActivityManager instance;
    public static Stack<Activity> activityStack;

    /**
     * 单一实例
     */
    public static ActivityManager getAppManager() {
        // The single instance is created on the first call and reused after that.
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }
    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }
    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     */
    public Activity currentActivity() {
        // Stack.lastElement throws NoSuchElementException when the stack is empty.
        Activity activity = activityStack.lastElement();
        return activity;
    }
    /**
     * 结束当前Activity（堆栈中最后一个压入的）
     */
    public void finishActivity() {
        Activity activity = activityStack.lastElement();
        finishActivity(activity);
    }
    /**
     * 从堆栈移除指定的Activity
     */
    public void removeActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }
    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }
    /**
     * 结束第一个属于指定类的Activity
     */
    public void finishActivity(Class<?> cls) {
        if (activityStack == null)
            return;
        // The scan runs from the bottom of the stack, so the oldest matching activity is finished.
        // The break right after the removal stops iterating a stack that has just changed.
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
                break;
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        if (activityStack != null) {
            // Each pass finishes the top activity and shrinks the stack by one, so the loop ends
            // when the stack is empty.
            while (activityStack.size() > 0) {
                finishActivity();
            }
            activityStack.clear();
        }
    }
    /**
     * 退出应用程序
     */
    public void AppExit(Activity activity) {
        try {
            finishAllActivity();
            Glide.get(activity).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }
    /**
     * Works like AppExit(Activity) but also requests garbage collection. In finally it ends the
     * process with System.exit(0) unless isBackground is true, so the exit happens even after a
     * caught failure.
     */
    public void AppExit(Activity activity, Boolean isBackground) {
        try {
            finishAllActivity();
            Glide.get(activity).clearMemory();
            Runtime.getRuntime().gc();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        } finally {
            if (!isBackground) {
                System.exit(0);
            }
        }
    }
}
