package com.galnovel.fortunejiyi;

import java.util.TimerTask;

/** Runs on the game's Timer and posts a tick to the UI thread. */
class FlipTimerTask extends TimerTask {
	private final MainActivity activity;

	FlipTimerTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(-1);
	}
}
