/*
 * Receives the result code from the category loader. It hides both progress bars and stops the
 * cycling tip. It then either swaps in the whole category list and refreshes it, shows the mall's
 * info for code 20, or shows a tip with the retry view.
 */
package com.galnovel.fortunemall;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galnovel.fortunemall.utils.Utils;

/**
 * The categories' load result: the list, or a retry tip; 20 the mall is closed (its info is
 * shown).
 */
class MessageHandler extends Handler {
	private final MainActivity activity;

	MessageHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.loadingProgressBar.setVisibility(View.GONE);
		activity.taolunProgressBar.setVisibility(View.GONE);
		activity.handler.removeCallbacks(activity.tipRunnable);
		if (msg.what == Utils.LOAD_SUCCESS) {
			// The list is replaced, not appended to, so a retry never duplicates categories.
			activity.xinwenBeans.clear();
			activity.xinwenBeans.addAll((java.util.ArrayList) msg.obj);
			activity.loadingView.setVisibility(View.GONE);
			MainActivity.refreshList(activity);
		} else if (msg.what == 20) {
			activity.taolunTipView.setText(activity.shangChenInfo.getInfo());
			activity.retryView.setVisibility(View.GONE);
		} else {
			activity.taolunTipView.setText(msg.what == Utils.LOAD_NO ? R.string.mall_leibie_no : R.string.mall_load_error);
			activity.retryView.setVisibility(View.VISIBLE);
		}
	}
}
