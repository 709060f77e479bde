/*
 * Runs off the UI thread: it fills a new list from the server and posts it to uiHandler with the
 * Utils result code as msg.what.
 */
package com.galnovel.fortunexinwen;

import com.galnovel.fortunexinwen.beans.XinWenLeiBie;
import com.galnovel.fortunexinwen.utils.Utils;

import java.util.ArrayList;

/**
 * Loads the categories from the server (saved to lb.txt by Utils).
 */
class LeibieLoadTask implements Runnable {

	private final MainActivity activity;

	LeibieLoadTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ArrayList<XinWenLeiBie> leibies = new ArrayList<XinWenLeiBie>();
		int code = Utils.getLeiBiesFromServer(leibies);
		// The list is sent as msg.obj whatever the code is, so the receiver has to check msg.what
		// before using it.
		activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(code, leibies));
	}
}
