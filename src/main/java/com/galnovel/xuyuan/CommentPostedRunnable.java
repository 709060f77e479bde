package com.galnovel.xuyuan;

import com.galnovel.xuyuan.beans.CommentBean;

/**
 * After a comment was posted: shows it at the top of the list and starts a fresh comment bean.
 */
public class CommentPostedRunnable implements Runnable {
	final YuanWangDetailActivity activity;

	public CommentPostedRunnable(YuanWangDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		CommentBean posted = activity.commentBean;
		activity.commentBean = new CommentBean();
		activity.commentBean.setTuanWangBean(activity.yuanWangBean);
		activity.loadHandler.sendMessage(activity.loadHandler.obtainMessage(LoadHandler.POSTED, posted));
	}
}
