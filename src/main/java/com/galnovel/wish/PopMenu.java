/*
 * Base for a popup menu. A subclass supplies the content view, the ListView inside it and the
 * adapter; this class wraps the view in a focusable PopupWindow and keeps the item list. Items are
 * added with addItem, which refreshes the adapter. Tapping an item calls the selection listener,
 * if one is set, and then dismisses the popup; the Menu key also closes it while it is showing.
 */
package com.galnovel.wish;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * 弹出菜单的抽取出来的基类
 */
public abstract class PopMenu {
	/** 本Menu对应的类型 */
	public int mType = 0;
	/** PopupWindow */
	public PopupWindow popupWindow;
	/** ListView */
	public ListView listView;
	/** Adapter */
	public ArrayAdapter<Item> adapter;
	/** Item列表 */
	public ArrayList<Item> items;
	/** Context */
	public Context context;
	/** OnItemSelectedListener */
	public OnItemSelectedListener itemSelectedListener;

	// ///////////////////////////////////////////////////////////////////////////
	// ///////////////////////////// PUBLIC METHODS //////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////

	/** Constructor */
	public PopMenu(Context context, int type) {
		// createView, createAdapter and findListView are called from here, before any subclass
		// field initializers run, so they may rely only on their arguments.
		this.context = context;
		mType = type;
		items = new ArrayList<Item>(2);
		View view = createView(context);
		// Lets the content view take focus, so its key listener receives the Menu key while the
		// focusable popup is shown.
		view.setFocusableInTouchMode(true);
		adapter = createAdapter(context, items);
		listView = findListView(view);
		listView.setAdapter(adapter);
		// popupWindow is assigned at the end of this constructor; these listeners read it only
		// when an event arrives, after construction has finished.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Item item = adapter.getItem(position);

				if (itemSelectedListener != null) {
					itemSelectedListener.selected(view, item, position);
				}

				popupWindow.dismiss();
			}
		});
		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_MENU && popupWindow.isShowing()) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		// A non-null background, here fully transparent, is what lets a PopupWindow close on an
		// outside touch or Back on older Android versions.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
	}

	public void addItem(int resId, int id) {
		addItem(context.getString(resId), id);
	}

	/**
	 * Appends items in call order and keeps duplicate ids. items is the list handed to
	 * createAdapter, and notifying the adapter redraws the list.
	 */
	public void addItem(String str, int id) {
		Item item = new Item(str, id);
		items.add(item);
		adapter.notifyDataSetChanged();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener l) {
		popupWindow.setOnDismissListener(l);
	}

	public void setOnItemSelectedListener(OnItemSelectedListener l) {
		itemSelectedListener = l;
	}

	public void showAsDropDown(View anchor) {
		popupWindow.showAsDropDown(anchor);
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		popupWindow.showAtLocation(parent, gravity, x, y);
	}

	public void showAsDropDown(View anchor, int xoff, int yoff) {
		popupWindow.showAsDropDown(anchor, xoff, yoff);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// ////////////////////////////// ABSTRACT METHODS
	// ///////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////

	public abstract void applyType(int type);

	public abstract ArrayAdapter<Item> createAdapter(Context context,
			ArrayList<Item> items);

	public abstract View createView(Context context);

	public abstract ListView findListView(View view);

	// ///////////////////////////////////////////////////////////////////////////
	// //////////////////////////////// INNER CLASSES
	// /////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////

	public static interface OnItemSelectedListener {
		/**
		 * Receives the tapped row view, its Item and its position; it is called before the popup
		 * is dismissed.
		 */
		void selected(View view, PopMenu.Item item, int position);
	}

	public static class Item {
		public String text;
		public int id;

		public Item(String text, int id) {
			this.text = text;
			this.id = id;
		}

		@Override
		public String toString() {
			return text;
		}
	}
}
