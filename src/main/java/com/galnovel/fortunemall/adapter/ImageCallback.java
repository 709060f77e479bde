/*
 * Receives pictures from PublicImageLoader for TaoBaoListAdapter and finds the target row by the
 * tag "image" + position + url. A row that now shows another item no longer matches, so the
 * picture is dropped there.
 */
package com.galnovel.fortunemall.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.galnovel.publicutils.PublicImageLoader;

/** An item's picture arrived: it goes to the row still showing it. */
class ImageCallback implements PublicImageLoader.ImageCallback {
	private final TaoBaoListAdapter adapter;

	ImageCallback(TaoBaoListAdapter adapter) {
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
