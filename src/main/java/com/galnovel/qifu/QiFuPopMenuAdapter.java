/*
 * Adapts a list of QiFuMenuItem to rows with a label and a marker image. Only items flagged
 * isSelected get the highlight color and a visible marker. The list is replaced as a whole through
 * refreshData, and the caller must then call notifyDataSetChanged, as QiFuPopMenu does.
 */
package com.galnovel.qifu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QiFuPopMenuAdapter extends BaseAdapter {
	
	public Context context;
	public LayoutInflater inflater;
	/**
	 * Starts empty, so getCount is 0 before any refresh. After refreshData it is the caller's own
	 * list, so later changes to that list show up here once notified.
	 */
	public List<QiFuMenuItem> items = new ArrayList<QiFuMenuItem>();
	
	public QiFuPopMenuAdapter(Context context) {
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public QiFuMenuItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a row slot rather than a particular item
		// across refreshes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row view and holder are inflated only when no recycled view is offered; otherwise the
		// holder saved in the tag is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.qf_popmenu_item, null);
			holder = new ViewHolder();
			holder.textview = (TextView) convertView.findViewById(R.id.textview);
			holder.imageview = (ImageView) convertView.findViewById(R.id.imageview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		QiFuMenuItem item = getItem(position);
		holder.textview.setText(item.name);
		if (item.isSelected) {
			holder.textview.setTextColor(context.getResources().getColor(R.color.qf_selectedtext_color));
			// Both visibility states are set on every bind because views are recycled. INVISIBLE
			// rather than GONE keeps the image's space, so labels line up whether or not a row is
			// selected.
			holder.imageview.setVisibility(View.VISIBLE);
		} else {
			holder.textview.setTextColor(context.getResources().getColor(R.color.qf_gccontent_color));
			holder.imageview.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	
	public void refreshData(List<QiFuMenuItem> items) {
		// No null check is made here; QiFuPopMenu filters out null before calling.
		this.items = items;
	}
	
	public static class ViewHolder 
	{
		public TextView textview;
		public ImageView imageview;
	}
}
