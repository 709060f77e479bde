/*
 * Builds a news share item from the open article and hands it to the activity's share method.
 */
package com.galnovel.fortunexinwen;

import android.view.View;

import com.galnovel.publicsocial.ShareItem;

/**
 * Shares the article (share type 5, news).
 */
class ShareClickListener implements View.OnClickListener {

	private final XinWenDeatilActivity activity;

	ShareClickListener(XinWenDeatilActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ShareItem shareItem = new ShareItem(5);
		shareItem.setTitle(activity.newsBean.getZongbiaoti());
		// The headline serves as both the title and the content; the article id is passed as the
		// content id.
		shareItem.setContent(activity.newsBean.getZongbiaoti());
		shareItem.setContentid(activity.newsBean.getId());
		activity.share(shareItem);
	}
}
