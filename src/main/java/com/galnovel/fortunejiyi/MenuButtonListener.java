/*
 * Opens the game's menu by passing the tap on to the activity's showMenu.
 */
package com.galnovel.fortunejiyi;

import android.view.View;

class MenuButtonListener implements View.OnClickListener {
	private final MainActivity activity;

	MenuButtonListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showMenu();
	}
}
