package com.galnovel.fortunejiyi;

import android.os.Handler;
import android.os.Message;

/** The game clock: each tick (-1) adds a second and shows it. */
class MainHandler extends Handler {
	private final MainActivity activity;

	MainHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == -1) {
			activity.elapsed++;
			activity.timeView.setText(new StringBuffer(activity.getResources().getString(R.string.shijian))
					.append(activity.elapsed).append("s").toString());
		}
	}
}
