package com.galnovel.publicutils;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Base of the app's screens: applies the read mode PublicUtils.sReadMode on every start
 * (0 night: the window dims to sNightModeBrightNess; 1 day: the saved brightness comes back).
 */
public class FatherActivity extends Activity {

	public int sSystemBrightNess = -1; // 系统原有的亮度
	public boolean automicBrightness = false; // 原来是否是自动调节亮度
	public final int nightModeBrightNess = PublicUtils.sNightModeBrightNess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			if (PublicUtils.sReadMode == 0) {
				switchToNightMode();
			} else if (PublicUtils.sReadMode == 1) {
				switchToDayMode();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			// Turns automatic brightness back on if switchToNightMode switched it off.
			if (automicBrightness) {
				Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The system brightness (0 to 255), or -1 when it cannot be read.
	 */
	public int getScreenBrightness() {
		try {
			return Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			return -1;
		}
	}

	public void switchToNightMode() {
		sSystemBrightNess = getScreenBrightness();
		if (sSystemBrightNess != -1) {
			try {
				automicBrightness = Settings.System.getInt(getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
				if (automicBrightness) {
					Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
							Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			setWindowBrightness(nightModeBrightNess);
		}
	}

	public void switchToDayMode() {
		if (sSystemBrightNess != -1) {
			setWindowBrightness(sSystemBrightNess);
		}
	}

	/**
	 * Window brightness is a 0 to 1 fraction of the 0 to 255 system value.
	 */
	private void setWindowBrightness(int brightness) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.screenBrightness = brightness * (1f / 255f);
		getWindow().setAttributes(params);
	}
}
