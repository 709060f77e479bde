package com.galnovel.zyytarot.views;

/**
 * 弹出菜单的点击回调: windowType 是菜单的类型, tag 是被点击的项
 */
public interface TarotPopupWindowItemListener {
	public void itemAction(int windowType, int tag);
}
