/*
 * Receives each page result from the item loader and clears sLoading, so ListScrollListener may
 * ask again. A successful page is appended to xinwenBeans and the activity merges and redraws it.
 * Failures change the screen only while nothing is shown yet (xinwenShadowBeans empty), so a later
 * page that fails leaves the list as it is.
 */
package com.galnovel.fortunemall;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galnovel.fortunemall.beans.TaoBaoChanPin;
import com.galnovel.fortunemall.utils.Utils;

import java.util.ArrayList;

/** A page of items arrived: shown, or the empty tip, or a retry tip. */
class ScrollHandler extends Handler {
	private final ItemDetailActivity activity;

	ScrollHandler(ItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		Utils.sLoading = false;
		activity.loadingProgress.setVisibility(View.GONE);
		if (msg.what == Utils.LOAD_SUCCESS) {
			// The cycling tip stops only when a page arrives or when an empty list gets its final
			// tip.
			activity.loadHandler.removeCallbacks(activity.timeoutRunnable);
			activity.emptyView.setVisibility(View.GONE);
			activity.xinwenBeans.addAll((ArrayList<TaoBaoChanPin>) msg.obj);
			activity.mergeAndRefresh();
		} else if (activity.xinwenShadowBeans.isEmpty()) {
			activity.loadHandler.removeCallbacks(activity.timeoutRunnable);
			activity.listProgress.setVisibility(View.GONE);
			if (msg.what == Utils.LOAD_NO) {
				activity.retryText.setVisibility(View.GONE);
				activity.tipText.setText(activity.isFavorite ? R.string.mall_shoucang_isnull : R.string.mall_item_no);
			} else {
				activity.retryText.setVisibility(View.VISIBLE);
				activity.tipText.setText(R.string.mall_load_error);
			}
		}
	}
}
