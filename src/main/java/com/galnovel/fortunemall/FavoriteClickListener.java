/*
 * Starts ItemDetailActivity from the main screen with the boolean extra "isshoucang" set to true,
 * the flag that marks a favourites list instead of a category's items.
 */
package com.galnovel.fortunemall;

import android.content.Intent;
import android.view.View;

/** Opens the favourite items. */
class FavoriteClickListener implements View.OnClickListener {
	private final MainActivity activity;

	FavoriteClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ItemDetailActivity.class);
		intent.putExtra("isshoucang", true);
		activity.startActivity(intent);
	}
}
