package com.galnovel.publicutils.views;

/**
 * Item tap of a popup menu: the menu's id and the tapped item's tag.
 */
public interface PublicPopupWindowItemListener {
	public void itemAction(int menuId, int itemTag);
}
