/*
 * Empties the shared favourites list and saves it, then clears the page's two lists and refreshes
 * the adapter. Finally it shows the empty view with the no-favourites tip and hides the retry text
 * and the progress bar.
 */
package com.galnovel.fortunemall;

import android.app.Dialog;
import android.view.View;

import com.galnovel.fortunemall.utils.Utils;

/** Clears every favourite. */
class DeleteAllClickListener implements View.OnClickListener {
	private final ItemDetailActivity activity;
	private final Dialog dialog;

	DeleteAllClickListener(ItemDetailActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		Utils.sAllShouCang.clear();
		// Saved right after clearing, so the stored favourites are empty even if the page is left
		// at once.
		Utils.saveShouCang();
		activity.xinwenBeans.clear();
		activity.xinwenShadowBeans.clear();
		activity.xinWenListAdapter.notifyDataSetChanged();
		activity.tipText.setText(R.string.mall_shoucang_isnull);
		activity.retryText.setVisibility(View.GONE);
		activity.listProgress.setVisibility(View.GONE);
		activity.emptyView.setVisibility(View.VISIBLE);
	}
}
