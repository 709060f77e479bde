/*
 * Applies the results of MainActivity's background category and news loads to its lists and views
 * on the main thread. A category result is merged into leibieBeans and re-sorted, and a local
 * result (success or error) then starts loadLeibieData. A news result is applied only while arg1
 * still matches selectedLeibieId. Success clears the shared Utils.sIsServerGetting flag, merges
 * the page and advances Utils.PAGE_NO; failure picks a tip.
 */
package com.galnovel.fortunexinwen;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.galnovel.fortunexinwen.beans.XinWenBean;
import com.galnovel.fortunexinwen.beans.XinWenLeiBie;
import com.galnovel.fortunexinwen.utils.Utils;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;

/**
 * The results of the load tasks (Utils codes), on the UI thread. A news result carries its
 * category in arg1 and is dropped when the category has changed since.
 */
class UiHandler extends Handler {

	private final MainActivity activity;

	UiHandler(MainActivity activity) {
		// The main looper makes handleMessage run on the UI thread, whichever thread posts the
		// message.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		MainActivity a = activity;
		switch (msg.what) {
		case Utils.BENDI_LEIBIE_SUCCESS:
		case Utils.BENDI_LEIBIE_ERROR:
		case Utils.SERVER_LEIBIE_OVER:
			for (XinWenLeiBie lb : (ArrayList<XinWenLeiBie>) msg.obj) {
				// contains goes by the bean's equals, so a category already listed is not added
				// twice.
				if (!a.leibieBeans.contains(lb)) {
					a.leibieBeans.add(lb);
				}
			}
			a.sortLeibies();
			// Only the two local results go on to loadLeibieData; SERVER_LEIBIE_OVER stops after
			// sorting.
			if (msg.what != Utils.SERVER_LEIBIE_OVER) {
				a.loadLeibieData();
			}
			break;
		case Utils.SERVER_XINWEN_SUCCESS:
		case Utils.SERVER_HAVE_MORE:
			if (msg.arg1 == a.selectedLeibieId) {
				Utils.sIsServerGetting = false;
				Utils.mergerList(a.xinwenBeans, (ArrayList<XinWenBean>) msg.obj);
				// The page counter moves only after a page for the current category is merged, so
				// the next request asks for the following page.
				Utils.PAGE_NO++;
				a.jiazaiView.setVisibility(View.GONE);
				a.newsListView.setVisibility(View.VISIBLE);
				a.leibieListView.setVisibility(View.VISIBLE);
				a.refreshNewsList();
			}
			break;
		case Utils.SERVER_XINWEN_NO:
		case Utils.NO_SHOUCANG:
		case Utils.SERVER_NOT_OPEN:
		case Utils.SERVER_ERROR:
		case Utils.SERVER_NET_ERROR:
			if (msg.arg1 != a.selectedLeibieId) {
				break;
			}
			Utils.sIsServerGetting = false;
			// NO_SHOUCANG picks the favourites tip, SERVER_XINWEN_NO the no-news tip, and the
			// other three codes the network tip.
			int tip = msg.what == Utils.NO_SHOUCANG ? R.string.xinwen_shoucangno
					: msg.what == Utils.SERVER_XINWEN_NO ? R.string.xinwen_no : R.string.public_neterror_tip;
			if (msg.what == Utils.SERVER_XINWEN_NO || msg.what == Utils.NO_SHOUCANG) {
				Utils.sHaveMore = false;
			}
			a.leibieListView.setVisibility(View.VISIBLE);
			// With nothing listed, the tip replaces the list and a reload button shows. With news
			// already listed, only the network tip is shown, as a toast.
			if (a.xinwenBeans.isEmpty()) {
				a.newsListView.setVisibility(View.GONE);
				a.jiazaiView.setVisibility(View.VISIBLE);
				a.taolunProgressBar.setVisibility(View.GONE);
				a.taolunTipView.setText(tip);
				a.reloadTextView.setVisibility(View.VISIBLE);
			} else if (tip == R.string.public_neterror_tip) {
				PublicUtils.toastInfo(a, tip);
			}
			break;
		default:
			break;
		}
	}
}
