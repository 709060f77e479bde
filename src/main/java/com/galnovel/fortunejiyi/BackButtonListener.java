/*
 * Closes the game screen when its back button is tapped, by finishing the activity it was built
 * with.
 */
package com.galnovel.fortunejiyi;

import android.view.View;

class BackButtonListener implements View.OnClickListener {
	private final MainActivity activity;

	BackButtonListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
