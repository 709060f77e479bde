/*
 * Dims the window for night reading and restores it for day mode, choosing the mode from
 * PublicUtils.sReadMode on each onStart. Night mode records the system brightness and whether
 * automatic brightness was on, switches the system to manual, and overrides only this window's
 * brightness. Day mode and onStop put automatic brightness back if night mode had turned it off,
 * and day mode also removes the window override.
 */
package com.galnovel.zyytarot.slider;

import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import com.galnovel.publicutils.PublicUtils;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * 侧拉栏所有Activity的父类，包含夜间模式下的屏幕亮度控制
 * 
 */
public class SliderFatherActivity extends SlidingFragmentActivity {

	/**
	 * -1 means the system level could not be read or night mode has not run yet; in this class it
	 * only gates returnToNormal.
	 */
	public int sSystemBrightNess = -1; // 系统原有的亮度
	/**
	 * True while this activity has switched the system from automatic to manual brightness and
	 * still has to restore it.
	 */
	public boolean automicBrightness = false;
	public final int nightModeBrightNess = PublicUtils.sNightModeBrightNess;; // 夜读模式时的亮度

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onStart() {
		super.onStart();

		// 0 selects night and 1 selects day; any other value leaves brightness as it is.
		if (PublicUtils.sReadMode == 0)
			switchToNightMode();
		else if (PublicUtils.sReadMode == 1)
			switchToDayMode();

	}

	public void switchToNightMode() {

		sSystemBrightNess = getScreenBrightness();
		// Skipped entirely when the system level cannot be read, so both the window brightness and
		// the system mode stay untouched.
		if (sSystemBrightNess != -1) {
			try {
				automicBrightness = (Settings.System.getInt(
						getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) ? true
						: false;
				if (automicBrightness)
					Settings.System.putInt(getContentResolver(),
							Settings.System.SCREEN_BRIGHTNESS_MODE,
							Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			} catch (Exception localException2) {
				localException2.printStackTrace();
			}
			WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
			// Window brightness takes a value from 0 to 1, so the 0 to 255 setting is scaled: 255
			// gives 1.0 and 128 gives about 0.5.
			localLayoutParams.screenBrightness = (nightModeBrightNess * (1F / 255F));
			getWindow().setAttributes(localLayoutParams);
		}

	}

	public int getScreenBrightness() {
		int screenBrightness = -1;
		try {
			screenBrightness = android.provider.Settings.System.getInt(
					getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			screenBrightness = -1;
			e.printStackTrace();
		}
		return screenBrightness;

	}

	public void switchToDayMode() {
		returnToNormal();
	}

	public void returnToNormal() {
		if (sSystemBrightNess == -1)
			return;
		boolean isAutomic = false;
		try {
			isAutomic = (Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) ? true
					: false;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Restores automatic mode only when this activity turned it off and the system is still
		// manual, then clears the flag so it is not restored twice.
		if (!isAutomic && automicBrightness) {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			automicBrightness = false;
		}
		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
		// BRIGHTNESS_OVERRIDE_NONE hands control back to the system level.
		localLayoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		getWindow().setAttributes(localLayoutParams);
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			// Restores automatic mode when leaving the screen but keeps the flag set;
			// returnToNormal checks the live mode first, so it will not write it again while the
			// system is still automatic.
			if (automicBrightness)
				Settings.System.putInt(getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		} catch (SecurityException se) {
			se.printStackTrace();
		}
	}

}
