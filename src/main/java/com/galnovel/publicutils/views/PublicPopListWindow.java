/*
 * Drops a list of strings below an anchor view as a focusable popup that also closes on outside
 * taps. The constructor inflates the menu layout and gives its ListView a PopListAdapter.
 * show(int) records selectedIndex, which the adapter reads to colour that row. Clicking any row
 * dismisses the window and then passes the row view to the caller's listener, with the row
 * position stored on it under R.id.tag_one.
 */
package com.galnovel.publicutils.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnovel.publicutils.R;

import java.util.ArrayList;

public class PublicPopListWindow extends PopupWindow {
	public View anchorView = null;
	public Context context = null;
	/**
	 * -1 means no highlighted row. Only show(int) sets it, and plain show() keeps the earlier
	 * value.
	 */
	public int selectedIndex = -1;

	public PublicPopListWindow(Context context, View anchorView,
			ArrayList<String> items, OnClickListener listener) {
		super(context);
		this.context = context;
		this.anchorView = anchorView;
		LayoutInflater inflater = LayoutInflater.from(context);
		View rootView = inflater.inflate(R.layout.public_pop_menu, null);
		setContentView(rootView);
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
		setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setFocusable(true);
		ListView listView = (ListView) getContentView().findViewById(R.id.popmenu_listview);
		PopListAdapter adapter = new PopListAdapter(context, items, listener);
		listView.setAdapter(adapter);

	}

	public void show() {
		showAsDropDown(anchorView, 0, 0);
	}

	public void show(int checkeditem) {
		selectedIndex = checkeditem;
		showAsDropDown(anchorView, 0, 0);
		// setSelection scrolls the list so the checked row is in view.
		if (selectedIndex != -1) {
			ListView listView = (ListView) getContentView().findViewById(
					R.id.popmenu_listview);
			listView.setSelection(selectedIndex);
		}
	}

	public class PopListAdapter extends ArrayAdapter<String> {

		public ItemClickListener itemClickListener = null;
		public OnClickListener clickListener = null;
		public LayoutInflater inflater;
		public Context context = null;

		public PopListAdapter(Context context, ArrayList<String> details,
				OnClickListener listener) {
			// Resource id 0 is passed because getView inflates its own rows instead of using
			// ArrayAdapter's default layout.
			super(context, 0, details);
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			itemClickListener = new ItemClickListener();
			this.clickListener = listener;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PopListViewHolder h = null;
			View v;
			if (convertView == null) {
				h = new PopListViewHolder();
				v = inflater.inflate(R.layout.public_pop_menu_listitem,
						null);
				h.textView = (TextView) v.findViewById(R.id.textview);
				v.setTag(h);
			} else {
				v = convertView;
				h = (PopListViewHolder) v.getTag();
			}

			String s = getItem(position);
			// The colour is set on every bind, because a recycled row may still carry the selected
			// colour from another position.
			if (selectedIndex != -1) {
				if (selectedIndex == position) {
					h.textView.setTextColor(context.getResources().getColor(
							R.color.public_popwindow_itemtext_selected));
				} else {
					h.textView.setTextColor(context.getResources().getColor(
							R.color.white));
				}
			}
			else {
				h.textView.setTextColor(context.getResources().getColor(
						R.color.white));
			}
			h.textView.setText(s);
			// The caller's listener can read the clicked position with v.getTag(R.id.tag_one).
			v.setTag(R.id.tag_one, position);
			v.setOnClickListener(itemClickListener);

			return v;
		}

		public class PopListViewHolder {
			public TextView textView;
		}

		public class ItemClickListener implements OnClickListener {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag(R.id.tag_one);
				// The window closes before the caller's listener runs.
				dismiss();
				clickListener.onClick(v);
			}
		}

		public OnClickListener getClickListener() {
			return this.clickListener;
		}

	}
	
	public static int getSelectedIndex(PublicPopListWindow win) {
		return win.selectedIndex;
	}

}
