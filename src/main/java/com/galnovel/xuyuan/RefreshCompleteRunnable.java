package com.galnovel.xuyuan;

/**
 * Ends the footer refresh once a page of comments has been handled.
 */
public class RefreshCompleteRunnable implements Runnable {
	final YuanWangDetailActivity activity;
	final int result;

	public RefreshCompleteRunnable(YuanWangDetailActivity activity, int result) {
		this.activity = activity;
		this.result = result;
	}

	@Override
	public void run() {
		activity.pullRefreshView.onFooterRefreshComplete();
	}
}
