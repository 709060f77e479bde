package com.galnovel.fortunejiyi;

import android.app.Dialog;
import android.view.View;

/** Menu entry 1: a new game, or the running one dealt again. */
class MenuOption1Listener implements View.OnClickListener {
	private final MainActivity activity;
	private final Dialog dialog;

	MenuOption1Listener(MainActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.toggleGame();
	}
}
