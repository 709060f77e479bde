/*
 * Reads the screen size and density once, at construction, and maps them to default pixel sizes
 * for a ball radius and its swing radius. Each getter picks its value by width band: at least
 * 1400, 1000, 700 or 500, otherwise the smallest band. Within a band, both density branches return
 * the same number, so the result depends only on width.
 */
package com.galnovel.fortunetarot.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ParamsCreator {
    public Context context;
    public int screenWidth;
    public int screenHeight;
    public int densityDpi;

    public ParamsCreator(Context context){
        this.context = context;
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // Width and height in pixels at construction time. This class never updates them
        // afterwards.
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        densityDpi = dm.densityDpi;
    }

    /**
     * 获取默认的球体半径大小
     */
    public int getDefaultCircleRadius(){
        // For example, width 1080 falls in the 1000 band and returns 30, width 720 returns 18, and
        // width 480 returns 15.
        if(screenWidth >= 1400) {
            return 30;
        }else if(screenWidth >= 1000) {
            return densityDpi >= 480 ? 30 : 30;
        }else if(screenWidth >= 700) {
            return densityDpi >= 320 ? 18 : densityDpi >= 240 ? 18 : 18;
        }else if(screenWidth >= 500) {
            return densityDpi >= 320 ? 15 : densityDpi >= 240 ? 15 : 15;
        }else {
            return 15;
        }
    }

    /**
     * 获取默认摆动半径大小
     */
    public int getDefaultSwingRadius(){
        // Uses the same bands as the ball radius: width 1080 gives 140, width 720 gives 90, and
        // anything below 700 gives 70.
        if(screenWidth >= 1400) {
            return 140;
        }else if(screenWidth >= 1000) {
            return densityDpi >= 480 ? 140 : 140;
        }else if(screenWidth >= 700) {
            return densityDpi >= 320 ? 90 : densityDpi >= 240 ? 90 : 90;
        }else if(screenWidth >= 500) {
            return densityDpi >= 320 ? 70 : densityDpi >= 240 ? 70 : 70;
        }else {
            return 70;
        }
    }
}
