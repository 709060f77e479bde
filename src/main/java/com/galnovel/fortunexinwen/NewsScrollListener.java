package com.galnovel.fortunexinwen;

import android.widget.AbsListView;

import com.galnovel.fortunexinwen.utils.Utils;

/**
 * Loads the next page when the list is scrolled to its end, while the server has more and no
 * load is running.
 */
class NewsScrollListener implements AbsListView.OnScrollListener {

	private final MainActivity activity;

	NewsScrollListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& Utils.sHaveMore && !Utils.sIsServerGetting) {
			Utils.sIsServerGetting = true;
			activity.startServerLoad();
		}
	}
}
