/*
 * Fills each row of an article's detail list from one OneItem. The title and text views show only
 * when they have something to show, and a part with a picture starts a load through the shared
 * PublicUtils image loader. Each picture ImageView is tagged with a key built from its position
 * and picture path. The loader's callback rebuilds that key and looks the view up by tag, so a
 * drawable that arrives after the row was reused for another part is dropped. recycle hands the
 * same keys back to the loader.
 */
package com.galnovel.fortunenewxinwen;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;

/**
 * The parts of an article: each with its title, text and picture where it has them.
 */
public class XinWenDetailListAdapter extends ArrayAdapter<OneItem> {

	public final String listTag = "XinWenDetailListAdapter";
	public Context context = null;

	public XinWenDetailListAdapter(Context context, ArrayList<OneItem> list) {
		super(context, 0, list);
		this.context = context;
	}

	/**
	 * The key joins listTag, the position and the picture path; position 3 with tupian "a.jpg"
	 * gives "XinWenDetailListAdapter3a.jpg", and a position no longer in the list gives "".
	 */
	private String buildImageKey(int position) {
		return position < getCount() ? listTag + position + getItem(position).tupian : "";
	}

	@Override
	public View getView(int position, View view, final ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.xinwen_detail_list_item, parent, false);
		}
		OneItem item = getItem(position);
		TextView title = (TextView) view.findViewById(R.id.item_biaoti);
		TextView content = (TextView) view.findViewById(R.id.item_neirong);
		title.setVisibility(item.haveBiaoTi() ? View.VISIBLE : View.GONE);
		title.setText(item.biaoti);
		// Hidden for null or empty text; the text is still set, so a reused row does not keep the
		// old part's words.
		content.setVisibility(item.neirong == null || "".equals(item.neirong) ? View.GONE : View.VISIBLE);
		content.setText(item.neirong);
		View picLayout = view.findViewById(R.id.tupian_layout);
		ImageView image = (ImageView) view.findViewById(R.id.item_image);
		String key = buildImageKey(position);
		image.setTag(key);
		if (item.havePic()) {
			picLayout.setVisibility(View.VISIBLE);
			Drawable d = PublicUtils.getImageLoader(context).loadDrawable(position, item.tupian,
					new PublicImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(int pos, Drawable drawable, String tagKey) {
							// Searches the parent for the tag that the row at pos would carry now;
							// a row reused since then has a new tag and is not found.
							ImageView iv = (ImageView) parent.findViewWithTag(buildImageKey(pos));
							if (iv != null && drawable != null) {
								iv.setImageDrawable(drawable);
							}
						}

						@Override
						public void loadProgress(int progress, String tagKey, String path) {
						}
					}, true, key);
			// Null means no drawable is ready yet, so the loading picture shows until imageLoaded
			// sets the real one.
			if (d == null) {
				image.setImageResource(R.drawable.xinwen_detail_item_loading);
			} else {
				image.setImageDrawable(d);
			}
		} else {
			picLayout.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Keys are built from the current items, so call this before the list is cleared; with no
	 * items nothing is released.
	 */
	public void recycle() {
		for (int i = 0; i < getCount(); i++) {
			PublicUtils.getImageLoader(context).recycle(buildImageKey(i));
		}
	}
}
