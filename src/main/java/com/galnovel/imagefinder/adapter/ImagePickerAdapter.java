/*
 * Shows a plain list of image paths as thumbnails in any AdapterView, with no click handling of
 * its own. Each cell is tagged by buildTag with the adapter name, position and path, and the
 * loader callback searches adapterView for that tag. An image that arrives after its cell was
 * reused for another path therefore finds no match and is dropped.
 */
package com.galnovel.imagefinder.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.galnovel.imagefinder.R;
import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;

public class ImagePickerAdapter extends ArrayAdapter<String> {

	private final String tag = "ImagePickerAdapter";

	private Context context = null;

	/**
	 * Must be the view this adapter feeds, since the load callback searches it for the tagged
	 * cell.
	 */
	private AdapterView adapterView = null;

	// 声明LayoutInflater
	private LayoutInflater inflater;

	public ImagePickerAdapter(Context context, AdapterView adapterView,
			ArrayList<String> data) {
		// The same layout that getView inflates itself.
		super(context, R.layout.finder_image_picker_item, data);
		this.context = context;
		this.inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		this.adapterView = adapterView;
	}

	/**
	 * Holder this convertView
	 */
	static class ViewHolder {
		ImageView imageView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Passing parent with false applies the parent's layout params without attaching the
			// view.
			convertView = inflater.inflate(R.layout.finder_image_picker_item,
					parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.finder_imagepick_imageview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null path skips the loader and shows the placeholder.
		String url = getItem(position);

		final String tag = buildTag(position);

		holder.imageView.setTag(tag);

		if (url != null) {

			PublicImageLoader imageLoader = PublicUtils.getImageLoader(context);

			// A non-null return is shown at once; otherwise the placeholder stays until
			// imageLoaded finds the cell by tag.
			Drawable d = imageLoader.loadLocalDrawable(position, url,
					new PublicImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(int index, final Drawable img,
								String tag) {
							ImageView imageView = (ImageView) adapterView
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

		return convertView;
	}

	private String buildTag(int position) {

		// Positions past the end yield an empty string, which never matches a real cell tag.
		if (position < getCount()) {
			String url = getItem(position);

			StringBuffer buffer = new StringBuffer();
			buffer.append(tag).append(position).append(url);

			return buffer.toString();
		}

		return "";
	}

}
