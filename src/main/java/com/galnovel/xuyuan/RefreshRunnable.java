package com.galnovel.xuyuan;

import com.galnovel.xuyuan.utils.Utils;

/**
 * While comments load, steps the info text through the loading tips every half second.
 */
public class RefreshRunnable implements Runnable {
	final YuanWangDetailActivity activity;

	public RefreshRunnable(YuanWangDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (Utils.isLoading && activity.loadingIndex < activity.tipMessages.length) {
			activity.infoTextView.setText(activity.tipMessages[activity.loadingIndex]);
			activity.loadingIndex++;
			activity.handler.postDelayed(this, 500);
		}
	}
}
