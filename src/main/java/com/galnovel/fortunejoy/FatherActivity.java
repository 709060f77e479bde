/*
 * Applies the same brightness handling as its sibling activity: onStart reads Utils.sReadMode and
 * either dims this window to a fixed night level or restores the recorded system level.
 * switchToNightMode stores the current system brightness. If the system was in automatic mode, it
 * switches it to manual and remembers that in automicBrightness. returnToNormal and onStop both
 * put the system back to automatic when that flag is set, while the window's own screenBrightness
 * keeps the dim or restored value.
 */
package com.galnovel.fortunejoy;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import com.galnovel.fortunejoy.utils.Utils;

public class FatherActivity extends Activity {
	// 系统默认亮度
	public int sSystemBrightNess = -1;
	
	//是否亮度自动调整
	public boolean automicBrightness=false;
	public final int nightModeBrightNess=30;	

	/**
	 * Reads the system brightness, kept by the platform in 0..255; a failed read is printed and
	 * reported as -1, which the callers test for.
	 */
	public int getScreenBrightness() {
		int screenMode = -1;
		try {
			screenMode = Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return screenMode;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		try {		
			// 0 selects night, 1 selects day, and any other value changes neither the window nor
			// the system mode.
			if (Utils.sReadMode == 0){
				switchToNightMode();			
			} else if (Utils.sReadMode == 1){
				switchToDayMode();	
			}
		}catch (SecurityException e){
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		try{
			if(automicBrightness){
				Settings.System.putInt( this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Does nothing until switchToNightMode has captured a brightness in this instance, because the
	 * field starts at -1.
	 */
	public void returnToNormal() {
		// 恢复系统亮度
		if (sSystemBrightNess != -1) {
			try {
				// The flag is not cleared afterwards, so onStop writes automatic mode once more
				// when the activity stops.
				if(automicBrightness){
					Settings.System.putInt(getContentResolver(),Settings.System.SCREEN_BRIGHTNESS_MODE,Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 获取WindowMananger.LayoutParams对象
			WindowManager.LayoutParams wl = getWindow().getAttributes();
			// 亮度值(0~255)换算到0~1
			float tmpFloat = (float) sSystemBrightNess * 0.003921569F;
			wl.screenBrightness = tmpFloat;
			getWindow().setAttributes(wl);

		}

	}
	
	public void switchToDayMode(){
		returnToNormal();
	}

	public void switchToNightMode() {
		sSystemBrightNess = getScreenBrightness();
		if (sSystemBrightNess != -1) {		
			// 设置屏幕为夜间模式亮度
			try {
				int mode = Settings.System.getInt(getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE);
				automicBrightness = false;
				if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
					automicBrightness = true;
				}
				if(automicBrightness){
					Settings.System.putInt(getContentResolver(),Settings.System.SCREEN_BRIGHTNESS_MODE,Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			WindowManager.LayoutParams wl = getWindow().getAttributes();			
			// With nightModeBrightNess at 30 this is about 0.118 of full brightness, whatever the
			// system level was.
			wl.screenBrightness = (float) nightModeBrightNess * 0.003921569F;
			getWindow().setAttributes(wl);
		}
	}

}
