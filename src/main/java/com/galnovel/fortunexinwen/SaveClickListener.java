/*
 * On each click, starts a new BaoCunTask that saves the viewer's picture.
 */
package com.galnovel.fortunexinwen;

import android.view.View;

import com.galnovel.fortunexinwen.tasks.BaoCunTask;

/**
 * Saves the shown picture to the SD card.
 */
class SaveClickListener implements View.OnClickListener {

	private final PicViewerActivity activity;

	SaveClickListener(PicViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The two ids are the saving and failure texts; picPath is the task's argument.
		new BaoCunTask(activity, R.string.xinwen_savepicing, R.string.xinwen_savepicfail).execute(activity.picPath);
	}
}
