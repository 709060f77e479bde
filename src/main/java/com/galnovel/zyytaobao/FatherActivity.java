/*
 * Dims the window for night reading and restores the saved brightness for day reading, choosing
 * between them in onStart from the shared Utils.sReadMode. switchToNightMode saves the system
 * brightness and whether it was automatic, then sets manual mode and a fixed low window
 * brightness. returnToNormal puts the saved brightness back on the window, and onStop returns the
 * system to automatic mode if it was automatic when night mode began.
 */
package com.galnovel.zyytaobao;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

public class FatherActivity extends Activity {
	
	/**
	 * System brightness (0 to 255) saved by switchToNightMode; -1 means none was read, and
	 * returnToNormal then does nothing.
	 */
	public int sSystemBrightNess = -1;		
	public boolean automicBrightness = false;
	/**
	 * Copied from Utils when the activity is created; the window brightness is this over 255, so
	 * 30 gives about 0.12.
	 */
	public final int nightModeBrightNess = Utils.sNightModeBrightNess;
	
	/**
	 * Returns -1 when the setting cannot be read.
	 */
	public int getScreenBrightness() {
		int nowBrightnessValue = -1;
		ContentResolver resolver = getContentResolver();
		try {
			nowBrightnessValue = android.provider.Settings.System.getInt(
					resolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowBrightnessValue;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	protected void onStart() {
        super.onStart();
        // Writing system settings throws SecurityException without the permission to write them;
        // here it is only logged.
        try{
		 	if(Utils.sReadMode == Utils.NIGHT_MODE){
	        	switchToNightMode();
	        } else if(Utils.sReadMode == Utils.DAY_MODE){
	        	switchToDayMode();
	        }
		} catch (SecurityException se){
        	se.printStackTrace();
		}
    }
	
	protected void onStop() {
        super.onStop();
        try{
	        if(automicBrightness){
	        	Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	        }
        } catch (SecurityException se){
        	se.printStackTrace();
        }
    }
	
	public void returnToNormal(){
		if(-1 != sSystemBrightNess){
    		boolean isSystemMode = false;
    		try {
    			isSystemMode = (Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(isSystemMode){
				Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			}
	    	WindowManager.LayoutParams wl = getWindow().getAttributes();
	        // Example: a saved value of 128 gives a window brightness of about 0.50.
	        wl.screenBrightness = sSystemBrightNess * (1f / 255f);
	        getWindow().setAttributes(wl);
    	}
	}
	
	public void switchToDayMode(){
		returnToNormal();
	}
	
	public void switchToNightMode(){
		sSystemBrightNess = getScreenBrightness();
		if(-1 != sSystemBrightNess){
			try {
				automicBrightness = (Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			} catch (Settings.SettingNotFoundException e1) {
				e1.printStackTrace();
			}
			if(automicBrightness){
				Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			}
	    	WindowManager.LayoutParams wl = getWindow().getAttributes();
	        wl.screenBrightness = nightModeBrightNess * (1f / 255f);
	        getWindow().setAttributes(wl);
    	}
	}
	
}
