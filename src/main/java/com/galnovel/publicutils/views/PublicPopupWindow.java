/*
 * Provides a popup menu base whose item views are supplied by the caller. setMenuItems gives each
 * view a click handler that passes menuId and the view's Integer tag to itemListener, then
 * dismisses the popup. windowTag is caller-held data that the class itself never reads.
 */
package com.galnovel.publicutils.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹产菜单
 *
 */
public class PublicPopupWindow extends PopupWindow {
	public PublicPopupWindowItemListener itemListener = null;
	public int menuId = 0;
	public int windowTag = 0;
	public PublicPopupWindow(Context context,PublicPopupWindowItemListener itemListener,int menuId) {
		super(context);
		this.itemListener = itemListener;
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		this.menuId = menuId;
		// A fully transparent background leaves only the caller's content visible.
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	/**
	 * Each view must carry an Integer tag; a missing tag fails when it is unboxed on click.
	 */
	public void setMenuItems(View... views) {
		for(int i=0;i<views.length;i++) {
			views[i].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// With a null listener a click still closes the menu.
					if (itemListener!=null) {
						itemListener.itemAction(menuId,(Integer)view.getTag());
					}
					dismiss();
				}
			});
		}
	}
	
	public static PublicPopupWindowItemListener getItemListener(PublicPopupWindow win) {
		return win.itemListener;
	}
	
	public static int getMenuId(PublicPopupWindow win) {
		return win.menuId;
	}
	
	public int getWindowTag() {
		return windowTag;
	}
	
	public void setWindowTag(int windowTag) {
		this.windowTag = windowTag;
	}
}
