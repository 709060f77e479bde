package com.galnovel.fortune.views;

/**
 * What a tab asks of the main screen (FortuneMainActivity.itemCallBack).
 */
public interface MainCallback {
	void itemCallBack(int itemType, int contentId);
}
