package com.galnovel.zyytarot;

/**
 * 主界面给子页面的回调: 刷新标题, 购买
 */
public interface MainViewListener {
	public void updateTitle();

	public void buyAction();
}
