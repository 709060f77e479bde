/*
 * The cancel choice of the delete dialog: it dismisses the dialog and leaves every favourite as it
 * was.
 */
package com.galnovel.fortunemall;

import android.app.Dialog;
import android.view.View;

class CancelDeleteClickListener implements View.OnClickListener {
	private final Dialog dialog;

	CancelDeleteClickListener(ItemDetailActivity activity, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
