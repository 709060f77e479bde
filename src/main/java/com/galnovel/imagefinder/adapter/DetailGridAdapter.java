/*
 * Binds a list of ImageItemBean entries to a GridView of thumbnails, shows a check mark on
 * selected items and reports taps to a Handler. getView asks the shared PublicImageLoader for each
 * path under a tag made by buildTag from the adapter name, position and path. The load callback
 * and recycle() rebuild the same tag to find the cell and to release each image.
 */
package com.galnovel.imagefinder.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.galnovel.imagefinder.R;
import com.galnovel.imagefinder.bean.ImageItemBean;
import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;

public class DetailGridAdapter extends BaseAdapter {

	// 当前的应用场景的关键
	private final String tag = "DetailGridAdapter";

	private Context context = null;

	// 显示图片的GridView
	private GridView gridView = null;

	// 一个存放数据的ArrayList
	private ArrayList<ImageItemBean> data = null;

	private LayoutInflater inflater;

	// 设置一个Handler对象
	private Handler handler = null;

	// 创建构造函数
	public DetailGridAdapter(Context c, ArrayList<ImageItemBean> data,
			GridView grid, Handler handler) {
		this.context = c;
		this.data = data;
		this.gridView = grid;
		this.handler = handler;
		inflater = (LayoutInflater) this.context
				.getSystemService(c.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final int getCount() {
		return data.size();
	}

	@Override
	public final Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Ids are just positions, so they change whenever data is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A reused cell keeps its ViewHolder in the plain tag, so findViewById runs once per
		// inflated view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.finder_detail_item, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.item_imageview);
			holder.checkTip = (ImageView) convertView
					.findViewById(R.id.item_check_tip);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ImageItemBean ibean = data.get(position);
		// 如果已经被选中，则显示已经被选中的图标
		if (ibean.isSelected()) {
			holder.checkTip.setVisibility(View.VISIBLE);
		} else {
			holder.checkTip.setVisibility(View.GONE);
		}
		final String url = ibean.getImagePath();
		final String tag = buildTag(position);
		// The tag ties the cell to this position and path; a late callback for an older position
		// rebuilds a different tag, finds no match on this reused cell, and its image is dropped.
		holder.imageView.setTag(tag);
		if (url != null) {
			PublicImageLoader imageLoader = PublicUtils.getImageLoader(context);
			// A non-null return is shown at once; otherwise the placeholder stays until
			// imageLoaded finds the cell by its tag.
			Drawable d = imageLoader.loadLocalDrawable(position, url,
					new PublicImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(int index, final Drawable img,
								String tag) {
							// index is the position passed to loadLocalDrawable, so
							// buildTag(index) reproduces the cell's tag, e.g.
							// "DetailGridAdapter3/sdcard/a.jpg" for position 3 with path
							// /sdcard/a.jpg.
							ImageView imageView = (ImageView) gridView
									.findViewWithTag(buildTag(index));
							if (imageView != null && img != null) {
								imageView.setBackgroundDrawable(img);
							}

						}

						@Override
						public void loadProgress(int id, String tag,
								String progress) {
						}

					}, true, tag);
			if (d == null) {
				holder.imageView
						.setBackgroundResource(R.drawable.public_noimage);
			} else {
				holder.imageView.setBackgroundDrawable(d);
			}
		}

		else {

			holder.imageView.setBackgroundResource(R.drawable.public_noimage);
		}

		// Stored under its own key so the plain tag can keep the ViewHolder; the click listener
		// reads it back.
		convertView.setTag(R.id.tag_one, position);

		convertView.setOnClickListener(new ItemClickListener());

		return convertView;
	}

	private class ItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Set on every bind in getView, so this is the cell's current position, not the one it
			// was inflated for.
			int position = (Integer) (v.getTag(R.id.tag_one));
			// 消息类型2：点击了某张图片
			handler.sendMessage(handler.obtainMessage(2,
					position));
		}

	}

	/**
	 * Uses the same buildTag values that getView passed to the loader, so each loaded image is
	 * released.
	 */
	public void recycle() {
		for (int i = 0; i < data.size(); i++) {
			PublicImageLoader imageLoader = PublicUtils.getImageLoader(context);
			imageLoader.recycle(buildTag(i));
		}
	}

	private String buildTag(int position) {
		// A position past the end yields an empty string, which never equals a tag set on a real
		// cell.
		if (position < getCount()) {
			String url = data.get(position).getImagePath();
			StringBuffer buffer = new StringBuffer();
			buffer.append(tag).append(position).append(url);
			return buffer.toString();
		}
		return "";
	}

	static class ViewHolder {
		public ImageView imageView;
		public ImageView checkTip;
	}

}
