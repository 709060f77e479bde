/*
 * Binds each XinWenItem to a list row showing its title, its time and the first picture among its
 * parts, and makes the row open XinWenActivity with that item. Pictures come from the shared
 * PublicUtils image loader. Each ImageView is tagged with a key built from its position and
 * picture, and the callback looks the view up by that key in the ListView, so an image for a row
 * that was reused in the meantime is dropped.
 */
package com.galnovel.fortunenewxinwen;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;

/**
 * The news list rows: picture, title and time. A tap opens the article (XinWenActivity, extra item).
 */
public class XinWenListAdapter extends ArrayAdapter<XinWenItem> {

	public final String listTag = "XinWenListAdapter";
	public Context context = null;
	public ListView listView = null;

	public XinWenListAdapter(Context context, ArrayList<XinWenItem> list, ListView listView) {
		super(context, 0, list);
		this.context = context;
		this.listView = listView;
	}

	/**
	 * An article with no picture still gets a key; position 5 gives "XinWenListAdapter5null".
	 */
	private String buildImageKey(int position) {
		return position < getCount() ? listTag + position + getItem(position).firstPic() : "";
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.xinwen_list_item, parent, false);
		}
		final XinWenItem item = getItem(position);
		((TextView) view.findViewById(R.id.info_title)).setText(item.zongBiaoTi);
		((TextView) view.findViewById(R.id.info_tip)).setText(item.shijian);
		ImageView icon = (ImageView) view.findViewById(R.id.imageview);
		String key = buildImageKey(position);
		icon.setTag(key);
		if (item.firstPic() != null) {
			Drawable d = PublicUtils.getImageLoader(context).loadDrawable(position, item.firstPic(),
					new PublicImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(int pos, Drawable drawable, String tagKey) {
							// Searches the ListView given to the constructor for the view still
							// tagged for pos.
							ImageView iv = (ImageView) listView.findViewWithTag(buildImageKey(pos));
							if (iv != null && drawable != null) {
								iv.setImageDrawable(drawable);
							}
						}

						@Override
						public void loadProgress(int progress, String tagKey, String path) {
						}
					}, true, key);
			// Null means nothing is ready yet, so the loading picture shows until imageLoaded
			// replaces it.
			if (d == null) {
				icon.setImageResource(R.drawable.xinwen_item_loading);
			} else {
				icon.setImageDrawable(d);
			}
		} else {
			// Articles without any picture show a fixed resource and start no load.
			icon.setImageResource(R.drawable.xinwen_item_wu);
		}
		// Set on each bind, so a reused row opens the article it shows now; the item goes as a
		// Serializable extra named "item".
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, XinWenActivity.class);
				intent.putExtra("item", item);
				context.startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * Uses the same key rule as the rows, so it must run while the items are still in the adapter.
	 */
	public void recycle() {
		for (int i = 0; i < getCount(); i++) {
			PublicUtils.getImageLoader(context).recycle(buildImageKey(i));
		}
	}
}
