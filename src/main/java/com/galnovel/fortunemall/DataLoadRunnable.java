package com.galnovel.fortunemall;

import com.galnovel.fortunemall.beans.TaoBaoChanPin;
import com.galnovel.fortunemall.utils.Utils;

import java.util.ArrayList;

/** Loads the next page of items off the UI thread; the result code goes to scrollHandler. */
class DataLoadRunnable implements Runnable {
	private final ItemDetailActivity activity;

	DataLoadRunnable(ItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Utils.sLoading = true;
		ArrayList<TaoBaoChanPin> loaded = new ArrayList<TaoBaoChanPin>();
		int code = Utils.getChanPins(activity.item, activity.isFavorite, loaded);
		activity.scrollHandler.sendMessage(activity.scrollHandler.obtainMessage(code, loaded));
	}
}
