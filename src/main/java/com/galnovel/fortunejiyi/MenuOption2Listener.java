/*
 * The menu dialog is dismissed before the info page starts. The page gets the rules constant under
 * the "type" extra, in the same package as this listener.
 */
package com.galnovel.fortunejiyi;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/** Menu entry 2: the rules (InfoShowActivity, type WANFA_TYPE). */
class MenuOption2Listener implements View.OnClickListener {
	private final MainActivity activity;
	private final Dialog dialog;

	MenuOption2Listener(MainActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		Intent intent = new Intent(activity, InfoShowActivity.class);
		intent.putExtra("type", Utils.WANFA_TYPE);
		activity.startActivity(intent);
	}
}
