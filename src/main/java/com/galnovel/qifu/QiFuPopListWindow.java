/*
 * A drop-down popup that lists plain strings under an anchor view and passes a row tap to a
 * caller-supplied click listener after closing itself. The inner PopListAdapter builds the rows
 * and tags each one with its position under R.id.tag_one. It also colors the row at
 * selectedPosition, which show(int) sets before displaying. The listener receives the tapped row
 * view and can read the position from that tag.
 */
package com.galnovel.qifu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

public class QiFuPopListWindow extends PopupWindow
{
	public View anchorView = null;
	public Context context = null;
	public int selectedPosition = -1;

	public QiFuPopListWindow(Context context,View anchorView,ArrayList<String> items,View.OnClickListener clickListener)
	{
		super(context);
		this.context = context;
		this.anchorView = anchorView;
        LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(R.layout.public_pop_menu, null);
		setContentView(contentView);
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(android.R.color.transparent));
		setBackgroundDrawable(dw);
		// -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the window takes the size of its list.
		setWidth(-2);
		setHeight(-2);
		
		// Outside touches plus focus let a tap outside the window close it.
		setOutsideTouchable(true);
		setFocusable(true);
		
		ListView list = (ListView)getContentView().findViewById(R.id.popmenu_listview);
		list.setAdapter(new PopListAdapter(context, items, clickListener));
	}
	
	public void show()
	{
		this.showAsDropDown(anchorView,0,0);
	}
	public void show(int pos)
	{
		// Stored before showing so getView highlights this row; -1 means no highlight and no
		// scroll.
		selectedPosition = pos;
		this.showAsDropDown(anchorView,0,0);
		if(selectedPosition != -1)
		{
			ListView list = (ListView)getContentView().findViewById(R.id.popmenu_listview);
			// Moves the list so the selected row is brought into view.
			list.setSelection(selectedPosition);
		}
	}

	public class PopListAdapter extends ArrayAdapter<String>
	{
		public LayoutInflater inflater ;
		public ItemClickListener itemClickHandler = null;
		public View.OnClickListener clickListener = null;
		public Context context = null;
		public PopListAdapter(Context context,ArrayList<String> items,View.OnClickListener clickListener)
		{
			super(context, 0, items);
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// One listener instance is shared by every row, and it tells rows apart through the
			// position tag set in getView.
			this.itemClickHandler = new ItemClickListener();
			this.clickListener = clickListener;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ListItemHolder holder;
			// Rows are recycled. A new view and holder are made only when no view is offered;
			// otherwise the holder saved in the view's tag is reused.
			if(convertView == null)
			{
				holder = new ListItemHolder();
				
				convertView = inflater.inflate(R.layout.qf_pop_menu_listitem, null);

				holder.textView = (TextView)convertView.findViewById(R.id.textview);
				
				convertView.setTag(holder);
			}else
			{
				holder = (ListItemHolder)convertView.getTag();
			}
			String content = this.getItem(position);
			// The color is set in both branches because a recycled view may still carry the
			// highlight from another position.
			if(selectedPosition != -1 && selectedPosition == position)
			{
				holder.textView.setTextColor(context.getResources().getColor(R.color.public_popwindow_itemtext_selected));
			}else
			{
				holder.textView.setTextColor(context.getResources().getColor(R.color.white));
			}
			// After the text, the position tag and the shared click handler are applied again on
			// every bind, since a recycled view may last have shown another position.
			holder.textView.setText(content);
			
			(convertView).setTag(R.id.tag_one, position);
			(convertView).setOnClickListener(itemClickHandler);
			return convertView;
		}
		
		public class ItemClickListener implements View.OnClickListener
		{
			@Override
			public void onClick(View v)
			{
				int position = (Integer) v.getTag(R.id.tag_one);
				// The window closes before the caller's listener runs, and the tapped row view is
				// passed on unchanged.
				QiFuPopListWindow.this.dismiss();
				clickListener.onClick(v);
				
			}
		}
		public class ListItemHolder
		{
			public TextView textView;
		}
	}
}
