package com.galnovel.xuyuan;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galnovel.xuyuan.beans.CommentBean;
import com.galnovel.xuyuan.utils.Utils;

import java.util.ArrayList;

/**
 * On the UI thread: adds a loaded page of comments (what = the load result, obj = the list), or the
 * comment just posted (what = POSTED, obj = the CommentBean) at the top.
 */
public class LoadHandler extends Handler {
	public static final int POSTED = 100;
	final YuanWangDetailActivity activity;

	public LoadHandler(YuanWangDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == POSTED) {
			CommentBean bean = (CommentBean) msg.obj;
			activity.commentList.add(0, bean);
			activity.commentsLayout.addView(commentView(bean), 0);
			activity.infoTextView.setVisibility(View.GONE);
			return;
		}
		ArrayList comments = (ArrayList) msg.obj;
		Utils.isLoading = false;
		activity.handler.removeCallbacks(activity.refreshRunnable);
		activity.loadingIndex = 0;
		if (msg.what == Utils.GET_PINGLUNS_SUCCSS) {
			for (Object o : comments) {
				activity.commentList.add(o);
				activity.commentsLayout.addView(commentView((CommentBean) o));
			}
			// a short page is the last one
			Utils.isUpdateConments = comments.size() >= activity.pageSize;
			activity.commentCount = activity.commentList.size();
			if (activity.commentList.size() == 0) {
				activity.infoTextView.setText(R.string.xuyuan_no_conments);
			} else {
				activity.infoTextView.setVisibility(View.GONE);
			}
		} else {
			// the page failed: ask for it again next time
			activity.pageEnd = activity.pageStart - 1;
			activity.infoTextView.setText(R.string.no_network_info);
		}
		activity.onCommentsLoaded(msg.what);
	}

	private View commentView(CommentBean bean) {
		View view = activity.getLayoutInflater().inflate(R.layout.yuanwang_conment_item, null);
		YuanWangDetailActivity.fillCommentView(view, bean);
		return view;
	}
}
