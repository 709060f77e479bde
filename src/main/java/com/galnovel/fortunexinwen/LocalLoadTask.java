package com.galnovel.fortunexinwen;

import com.galnovel.fortunexinwen.beans.XinWenLeiBie;
import com.galnovel.fortunexinwen.utils.Utils;

import java.util.ArrayList;

/**
 * Reads what is kept on the device: the favourites file and the saved categories.
 */
class LocalLoadTask implements Runnable {

	private final MainActivity activity;

	LocalLoadTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Utils.getAllShouCangs();
		ArrayList<XinWenLeiBie> leibies = new ArrayList<XinWenLeiBie>();
		int code = Utils.getLeiBieFromBenDiFile(leibies);
		activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(code, leibies));
	}
}
