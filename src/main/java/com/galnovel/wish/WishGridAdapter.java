/*
 * Each WishItem is one grid cell, showing the star for its wishType with the item's alpha and
 * rotation. Empty items, and types outside 1 to 4, stay as blank cells that ignore clicks.
 */
package com.galnovel.wish;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 愿望墙的格子：每个愿望一颗星，空位不显示，点击打开愿望详情（请求码2）
 */
public class WishGridAdapter extends ArrayAdapter<WishItem> {
	public MainActivity activity = null;
	public LayoutInflater inflater = null;
	/**
	 * Indexed by wishType; slot 0 is never shown, because getView hides types below 1.
	 */
	public int icons[] = { R.drawable.small_icon02_normal, R.drawable.small_icon02_normal,
			R.drawable.junior_icon_01_normal, R.drawable.middle_icon_normal, R.drawable.senior_icon_normal };

	public WishGridAdapter(MainActivity activity, ArrayList<WishItem> items) {
		super(activity, 0, items);
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.wish_grid_item, null);
		}
		final WishItem item = getItem(position);
		ImageView star = (ImageView) convertView.findViewById(R.id.imageview);
		if (item.isEmpty || item.wishType < 1 || item.wishType >= icons.length) {
			// INVISIBLE keeps the cell's space, so the grid does not shift.
			star.setVisibility(View.INVISIBLE);
			// Cleared because a recycled view may carry the listener of an earlier cell.
			convertView.setOnClickListener(null);
			return convertView;
		}
		star.setVisibility(View.VISIBLE);
		star.setImageResource(icons[item.wishType]);
		star.setImageAlpha(item.alpha);
		star.setRotation(item.rotate);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, WishDetailActivity.class);
				intent.putExtra("item", item);
				activity.startActivityForResult(intent, 2);
			}
		});
		return convertView;
	}
}
