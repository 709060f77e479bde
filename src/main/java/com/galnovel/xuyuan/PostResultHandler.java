/*
 * Turns the result code of a comment post into feedback on the detail screen. Only success calls
 * back into the activity, and every outcome ends in exactly one short toast.
 */
package com.galnovel.xuyuan;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.galnovel.xuyuan.utils.Utils;

/**
 * The result of posting a comment (PostPingLunTask): on success the comment is shown, else a tip.
 */
public class PostResultHandler extends Handler {
	final YuanWangDetailActivity activity;

	public PostResultHandler(YuanWangDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		int tip;
		if (msg.what == Utils.POST_PINGLUN_SUCCSS) {
			activity.onCommentPosted();
			tip = R.string.xuyuan_pinglun_succ;
		} else if (msg.what == Utils.NICHENG_YICUNZAI) {
			tip = R.string.xuyuan_nicheng_have;
		} else if (msg.what == Utils.POST_PINGLUN_NET_ERRO || msg.what == Utils.NICHENG_NET_ERRO) {
			// POST_PINGLUN_NET_ERRO and NICHENG_NET_ERRO share the no-network tip.
			tip = R.string.no_network_info;
		} else {
			// Any other code, unknown ones included, counts as a failed post.
			tip = R.string.postingpinglunfail;
		}
		Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
	}
}
