package com.galnovel.fortunexinwen;

import android.view.View;

import com.galnovel.fortunexinwen.utils.Utils;

/**
 * Adds the article to the favourites file, or takes it out, off the UI thread.
 */
class FavoriteClickListener implements View.OnClickListener {

	private final XinWenDeatilActivity activity;

	FavoriteClickListener(XinWenDeatilActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showDialog(XinWenDeatilActivity.SHOUCANG_PROGRESS);
		new Thread(new Runnable() {
			@Override
			public void run() {
				activity.handler.sendEmptyMessage(Utils.shouCang(activity.newsBean));
			}
		}).start();
	}
}
