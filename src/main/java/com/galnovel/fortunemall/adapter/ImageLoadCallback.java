/*
 * Receives category icons for MallLeiBieListAdapter and finds the row by the tag "image" +
 * position + url. A missing view or a null drawable leaves the row unchanged.
 */
package com.galnovel.fortunemall.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.galnovel.publicutils.PublicImageLoader;

/** A category's icon arrived: it goes to the row still showing it. */
class ImageLoadCallback implements PublicImageLoader.ImageCallback {
	private final MallLeiBieListAdapter adapter;

	ImageLoadCallback(MallLeiBieListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void imageLoaded(int position, Drawable image, String url) {
		ImageView view = (ImageView) adapter.listView.findViewWithTag("image" + position + url);
		if (view != null && image != null) {
			view.setImageDrawable(image);
		}
	}

	@Override
	public void loadProgress(int progress, String tagKey, String path) {
	}
}
