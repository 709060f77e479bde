package com.galnovel.fortunexinwen;

import com.galnovel.fortunexinwen.beans.XinWenBean;
import com.galnovel.fortunexinwen.utils.Utils;

import java.util.ArrayList;

/**
 * Loads page Utils.PAGE_NO of the selected category (the favourites for -1) from the server and
 * hands the news to the UI thread with the Utils code.
 */
class NewsServerTask implements Runnable {

	final MainActivity activity;

	NewsServerTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Utils.sIsServerGetting = true;
		int leibieId = activity.selectedLeibieId;
		ArrayList<XinWenBean> news = new ArrayList<XinWenBean>();
		int code;
		if (leibieId == Utils.LEIBIE_SHOUCANG) {
			Utils.getAllShouCangs();
		}
		if (leibieId == Utils.LEIBIE_SHOUCANG && Utils.sAllShouCangShadow.isEmpty()) {
			code = Utils.NO_SHOUCANG;
		} else {
			code = Utils.getXinWensFromServer(news, (Utils.PAGE_NO - 1) * Utils.SIZE + 1,
					Utils.PAGE_NO * Utils.SIZE, leibieId);
		}
		activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(code, leibieId, 0, news));
	}
}
