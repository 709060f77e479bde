package com.galnovel.fortunemall;

import com.galnovel.fortunemall.utils.Utils;

/** Loads the categories off the UI thread; the result code goes to messageHandler. */
class LoadDataRunnable implements Runnable {
	private final MainActivity activity;

	LoadDataRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		java.util.ArrayList loaded = new java.util.ArrayList();
		int code = Utils.getLeiBies(loaded);
		activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(code, loaded));
	}
}
