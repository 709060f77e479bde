/*
 * Starts a BaoCunTask on the viewer's picPath, passing one string id for the progress message and
 * one for the failure message.
 */
package com.galnovel.fortunemall;

import android.view.View;

import com.galnovel.fortunemall.tasks.BaoCunTask;

/** Saves the shown picture to the storage card. */
class SaveClickListener implements View.OnClickListener {
	private final PicViewerActivity activity;

	SaveClickListener(PicViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new BaoCunTask(activity, R.string.mall_savepic_ing, R.string.xinwen_savepicfail).execute(activity.picPath);
	}
}
