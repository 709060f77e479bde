/*
 * Dismisses the menu dialog first, then leaves the clearing of the best time to the activity's
 * clearBestScore.
 */
package com.galnovel.fortunejiyi;

import android.app.Dialog;
import android.view.View;

/** Menu entry 3: clear the best time. */
class MenuOption3Listener implements View.OnClickListener {
	private final MainActivity activity;
	private final Dialog dialog;

	MenuOption3Listener(MainActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.clearBestScore();
	}
}
