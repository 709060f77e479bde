package com.galnovel.xuyuan;

import com.galnovel.xuyuan.utils.Utils;

import java.util.ArrayList;

/**
 * Loads one page of comments (pageStart..pageEnd) off the UI thread and hands them to loadHandler.
 */
public class CommentsLoader implements Runnable {
	final YuanWangDetailActivity activity;
	final boolean first;

	public CommentsLoader(YuanWangDetailActivity activity, boolean first) {
		this.activity = activity;
		this.first = first;
	}

	@Override
	public void run() {
		ArrayList comments = new ArrayList();
		int result = Utils.loadConments(comments, activity.pageStart, activity.pageEnd,
				activity.yuanWangBean.getId(), "");
		activity.loadHandler.sendMessage(activity.loadHandler.obtainMessage(result, first ? 1 : 0, 0, comments));
	}
}
