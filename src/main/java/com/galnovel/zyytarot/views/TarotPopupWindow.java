/*
 * A focusable popup menu that also closes on outside touches; setMenuItems makes each item view
 * report the popup's windowType and the item's Integer tag to the listener, then dismiss the
 * popup.
 */
package com.galnovel.zyytarot.views;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class TarotPopupWindow extends PopupWindow {

	public TarotPopupWindowItemListener listener = null;
	public int windowType = 0;
	/**
	 * Not read by the menu; callers store and read it through the accessors.
	 */
	public int windowTag = 0;

	/**
	 * 创建一个简易操作菜单
	 * 
	 * @param context
	 * @param listener
	 * @param windowType
	 */
	public TarotPopupWindow(Context context,
			TarotPopupWindowItemListener listener, int windowType) {
		super(context);
		this.listener = listener;
		setOutsideTouchable(true);
		setFocusable(true);
		this.windowType = windowType;
	}

	/**
	 * Each item must carry an Integer tag, because the click handler casts it.
	 */
	public void setMenuItems(View... items) {
		for (int i = 0; i < items.length; i++) {
			items[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.itemAction(windowType,
								(Integer) v.getTag());
					}
					dismiss();
				}
			});
		}
	}

	public int getWindowTag() {
		return windowTag;
	}

	public void setWindowTag(int windowTag) {
		this.windowTag = windowTag;
	}
}
