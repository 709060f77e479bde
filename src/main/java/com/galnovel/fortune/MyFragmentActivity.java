/*
 * Dims or restores the window's brightness each time the activity starts, choosing night or day
 * from PublicUtils.sReadMode (0 night, 1 day, any other value leaves the window alone). Night mode
 * saves the system brightness, and whether automatic brightness was on, into the shared fields. It
 * then switches the system to manual and sets a fixed low window brightness. Day mode and onStop
 * use those saved fields to put things back, so switchToNightMode must run first for them to do
 * anything.
 */
package com.galnovel.fortune;

import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.galnovel.publicutils.PublicUtils;

public class MyFragmentActivity extends FragmentActivity {

    /**
     * System brightness on the 0–255 settings scale, saved by switchToNightMode; -1 means it could
     * not be read, and both switch methods then skip the window change.
     */
    public int sSystemBrightNess = -1;

    public boolean automicBrightness = false;
    /**
     * Night brightness on the 0–255 scale: 30 * (1/255f) gives a window brightness of about 0.118.
     */
    public final int nightModeBrightNess = 30;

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

    public void switchToNightMode() {
        sSystemBrightNess = getScreenBrightness();

        if (sSystemBrightNess != -1) {
            try {
                int brightnessMode = Settings.System.getInt(this.getContentResolver(), "screen_brightness_mode");

                if (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                    automicBrightness = true;
                } else {
                    automicBrightness = false;
                }
                if (automicBrightness) {
                    // Writing 0 selects manual mode; this needs permission to change system
                    // settings, and a refusal is caught below while the window is still dimmed.
                    Settings.System.putInt(this.getContentResolver(),
                            "screen_brightness_mode", 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.screenBrightness = nightModeBrightNess * (1 / 255f);
            this.getWindow().setAttributes(lp);
        }

    }

    public int getScreenBrightness() {

        int nowBrightnessValue = -1;

        try {
            nowBrightnessValue = android.provider.Settings.System.getInt(this.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return nowBrightnessValue;
    }

    public void switchToDayMode() {
        returnToNormal();
    }

    public void returnToNormal() {

        if (sSystemBrightNess != -1) {
            try {
                if (automicBrightness)
                    Settings.System.putInt(this.getContentResolver(), "screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);

            } catch (Exception e) {
                e.printStackTrace();
            }
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            // Maps the saved 0–255 value onto the window's 0–1 range, so 128 becomes about 0.502.
            lp.screenBrightness = sSystemBrightNess * (1 / 255f);
            this.getWindow().setAttributes(lp);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {

            if (automicBrightness)
                Settings.System.putInt(this.getContentResolver(), "screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
