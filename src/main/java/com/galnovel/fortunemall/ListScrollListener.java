/*
 * Calls ItemDetailActivity.loadData once the last row is visible. The shared Utils flags gate the
 * call, so scrolling starts no second request while one runs and none after the server reports no
 * more pages.
 */
package com.galnovel.fortunemall;

import android.widget.AbsListView;

import com.galnovel.fortunemall.utils.Utils;

/** Reaching the list's end loads the next page, while the server has more. */
class ListScrollListener implements AbsListView.OnScrollListener {
	private final ItemDetailActivity activity;

	ListScrollListener(ItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount > 0 keeps an empty list, where 0 + 0 >= 0, from loading.
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && Utils.sHaveMore
				&& !Utils.sLoading) {
			Utils.sLoading = true;
			activity.loadingProgress.setVisibility(android.view.View.VISIBLE);
			activity.loadData();
		}
	}
}
