package com.galnovel.imagefinder.views;

/**
 * Told when the picture button of an ImagePickerView is tapped.
 */
public interface ImagePickerActoinListener {
	void onActionButtonClicker();
}
