/*
 * Base activity that applies the reading mode in PublicUtils.sReadMode to window brightness on
 * every start: 0 dims the window, 1 restores it, and other values leave it alone. Night mode
 * stores the current system brightness. If the system was on automatic brightness, it records that
 * in automicBrightness and switches the system to manual. Day mode restores both the stored window
 * brightness and the automatic mode. onStop acts on the same flag, which only switchToNightMode
 * sets.
 */
package com.galnovel.webtest;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import com.galnovel.publicutils.PublicUtils;

/**
 * switch to day mode or night mode 
 *
 */

public class FatherActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}


	@Override
	protected void onStart() {

		super.onStart();
		try{
			if(PublicUtils.sReadMode == 0){	// night mode
				switchToNightMode();
			}
			else if(PublicUtils.sReadMode == 1){	// day mode
				switchToDayMode();
			}
		}catch(SecurityException e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {

		super.onStop();
		try{
			if(automicBrightness)
				Settings.System.putInt(getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE,  
						Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);	//重新设置为自动亮度调节
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Stays -1 until switchToNightMode reads the setting, and is also -1 when that read fails;
	 * while it is -1, both modes skip every brightness change.
	 */
	public int sSystemBrightNess = -1;
	public boolean automicBrightness = false;//原来是否是自动调节亮度
	public final int nightModeBrightNess = 30;
	public int getScreenBrightness(){
		int nowBrightnessValue=-1;
		ContentResolver resolver = getContentResolver();
		try {          
			nowBrightnessValue = android.provider.Settings.System.getInt(  
					resolver,Settings.System.SCREEN_BRIGHTNESS);               
		} catch (Exception e) {  
			e.printStackTrace();
		}
		return nowBrightnessValue;
	}
	/**
	 * switch to night mode 
	 * */
	public void switchToNightMode(){
		sSystemBrightNess = getScreenBrightness();
		if(sSystemBrightNess != -1){
			try {
				automicBrightness = android.provider.Settings.System.getInt(
						getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == 
										Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
				if(automicBrightness)
					Settings.System.putInt(getContentResolver(),
							Settings.System.SCREEN_BRIGHTNESS_MODE,  
							Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			} catch (Exception e) {
				e.printStackTrace();
			}
			WindowManager.LayoutParams bl = getWindow().getAttributes();
			// Window brightness is a fraction from 0 to 1, so the 0 to 255 system scale is divided
			// by 255: 30 gives about 0.118.
			bl.screenBrightness = Float.valueOf(nightModeBrightNess) * (1f/255f);
			getWindow().setAttributes(bl);
		}
	}

	public void returnToNormal(){
		if(sSystemBrightNess != -1){
			try {
				// Automatic mode comes back only if switchToNightMode found it on, so day mode
				// undoes both the mode switch and the dimming.
				if(automicBrightness)
					Settings.System.putInt(getContentResolver(),
							Settings.System.SCREEN_BRIGHTNESS_MODE,  
							Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			} catch (Exception e) {
				e.printStackTrace();
			}
			WindowManager.LayoutParams bl = getWindow().getAttributes();
			bl.screenBrightness = Float.valueOf(sSystemBrightNess) * (1f/255f);
			getWindow().setAttributes(bl);
		}
	}
	/**
	 * switch to day mode 
	 * */
	public void switchToDayMode(){
		returnToNormal();
	}

}
