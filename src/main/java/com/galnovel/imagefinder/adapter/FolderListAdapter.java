/*
 * Shows each FolderBean as a list row with its name, its image count and its first image as a
 * cover, and sends row taps to a Handler. Covers load through the shared PublicImageLoader under
 * tags from buildTag, which the load callback and recycle() rebuild to find the row and to release
 * images. Each folder must hold at least one image, since both getView and buildTag read item 0.
 */
package com.galnovel.imagefinder.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.imagefinder.R;
import com.galnovel.imagefinder.bean.FolderBean;
import com.galnovel.imagefinder.bean.ImageItemBean;
import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;

public class FolderListAdapter extends ArrayAdapter<FolderBean> {

	/**
	 * Prefix for every tag built in buildTag; the local tag variables in getView and the callback
	 * hide it.
	 */
	private final String tag = "FolderListAdapter";

	private Context context = null;

	/**
	 * The load callback searches this list for the row whose tag matches.
	 */
	private ListView listView = null;

	/**
	 * One listener serves all rows; it reads the position from the clicked view instead of holding
	 * one.
	 */
	private ItemClickListener clickListener = null;

	// 声明LayoutInflater
	private LayoutInflater inflater;

	/**
	 * Receives message what 1 with the tapped folder position as obj.
	 */
	private Handler handler = null;

	public FolderListAdapter(Context context, ArrayList<FolderBean> data,
			ListView listview, Handler handler) {
		// Resource id 0 goes to the superclass because getView inflates its own layout.
		super(context, 0, data);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listView = listview;
		this.context = context;
		this.handler = handler;
		this.clickListener = new ItemClickListener();

	}

	private class ItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int position = (Integer) (v.getTag(R.id.tag_one));
			// 消息类型1：点击了某个文件夹
			handler.sendMessage(handler.obtainMessage(1,
					position));
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.finder_folder_item, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.folder_imageview);
			holder.infoText = (TextView) convertView
					.findViewById(R.id.folder_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FolderBean fbean = getItem(position);

		StringBuffer str = new StringBuffer();
		// For a folder named Camera with 12 images the label reads "Camera(12)".
		str.append(fbean.getName()).append("(")
				.append(fbean.getImageItemBeans().size()).append(")");

		holder.infoText.setText(str.toString());

		// The cover is the first image; an empty list would throw IndexOutOfBoundsException here.
		ImageItemBean ibean = fbean.getImageItemBeans().get(0);

		String url = ibean.getImagePath();

		final String tag = buildTag(position);

		// Tagging with position and cover path lets a late callback for another folder miss this
		// reused row.
		holder.imageView.setTag(tag);

		if (url != null) {

			PublicImageLoader imageLoader = PublicUtils.getImageLoader(context);

			// A non-null return is shown at once; otherwise the placeholder stays until
			// imageLoaded finds the row by tag.
			Drawable d = imageLoader.loadLocalDrawable(position, url,
					new PublicImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(int index, final Drawable img,
								String tag) {
							ImageView imageView = (ImageView) listView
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

		// Kept under its own key so the plain tag still holds the ViewHolder; the shared listener
		// reads it back.
		convertView.setTag(R.id.tag_one, position);

		convertView.setOnClickListener(clickListener);

		return convertView;
	}

	public void recycle() {
		// Rebuilds every row tag exactly as getView did, so each cover is released.
		for (int i = 0; i < getCount(); i++) {

			PublicImageLoader imageLoader = PublicUtils.getImageLoader(context);
			imageLoader.recycle(buildTag(i));
		}
	}

	private String buildTag(int position) {
		if (position < getCount()) {
			StringBuffer buffer = new StringBuffer();
			FolderBean fbean = getItem(position);
			// Must read the same cover path as getView, or tags would not match and callbacks and
			// recycle would miss the row.
			ImageItemBean ibean = fbean.getImageItemBeans().get(0);

			String url = ibean.getImagePath();

			buffer.append(tag).append(position).append(url);

			return buffer.toString();
		}

		return "";
	}

	static class ViewHolder {
		public ImageView imageView;
		public TextView infoText;
	}

}
