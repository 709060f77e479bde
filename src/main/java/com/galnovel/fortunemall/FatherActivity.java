/*
 * Base activity that dims this window for a night reading mode and restores the saved system
 * brightness for day mode. onStart picks the mode from Utils.sReadMode. switchToNightMode stores
 * the system brightness, switches automatic brightness to manual if it was on, and sets the window
 * to 30/255. returnToNormal and onStop switch automatic mode back on when it had been on.
 */
package com.galnovel.fortunemall;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import com.galnovel.fortunemall.utils.Utils;

public class FatherActivity extends Activity {
    /**
     * Saved system brightness on the 0-255 scale; -1 means it could not be read, and then neither
     * mode changes the window.
     */
    public int sSystemBrightNess = -1;
    /**
     * Records whether automatic mode was on before night mode turned it off, so it can be
     * restored.
     */
    public boolean automicBrightness = false;
    public final int nightModeBrightNess = 30;

    public int getScreenBrightness() {
        int nowBrightnessValue = -1;
        ContentResolver resolver = getContentResolver();
        try {
            // A missing setting throws, which leaves -1.
            nowBrightnessValue = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nowBrightnessValue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Writing system settings can be refused; the failure is printed and the activity carries
        // on.
        try {
	        // 先判断本地的阅读模式是不是夜晚模式 (0: night, 1: day)
	        if (Utils.sReadMode == 0) {
	            this.switchToNightMode();
	        } else if (Utils.sReadMode == 1) {
	            this.switchToDayMode();
	        }
        } catch (SecurityException e) {
        	e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // 恢复原来的现场
            if(automicBrightness) {
                Settings.System.putInt(getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 从普通模式切换到夜晚模式
    public void switchToNightMode() {
        sSystemBrightNess = getScreenBrightness();
        if(sSystemBrightNess != -1) {
            try {
                automicBrightness = Settings.System.getInt(getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE) ==
                        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
                if(automicBrightness) {
                    Settings.System.putInt(getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS_MODE,
                            Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // 30 on the 0-255 scale gives a window brightness of about 0.118.
            lp.screenBrightness = Float.valueOf(nightModeBrightNess) * (1f / 255f);
            getWindow().setAttributes(lp);
        }
    }

    public void switchToDayMode() {
        returnToNormal();
    }

    public void returnToNormal() {
    	// 恢复原来的现场
        if (sSystemBrightNess != -1) {
        	try {
		        if (automicBrightness) {
		        	Settings.System.putInt(getContentResolver(),
		        			Settings.System.SCREEN_BRIGHTNESS_MODE,
		        			Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		        }
        	} catch (Exception e) {
        		e.printStackTrace();
        	}

	        WindowManager.LayoutParams lp = getWindow().getAttributes();
	        // A saved brightness of 204 becomes 0.8.
	        lp.screenBrightness = Float.valueOf(sSystemBrightNess) * (1f / 255f);
	        getWindow().setAttributes(lp);
        }
    }
}
