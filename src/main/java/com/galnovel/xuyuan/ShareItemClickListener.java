/*
 * Routes a tap on one share choice to the matching share path of the detail activity, and every
 * path shares the wish text from yuanWangBean.getNeirong. The three QQ choices go through
 * Utils.actionToShare with a listener whose doShare gets the edited text. The other choices share
 * the text directly.
 */
package com.galnovel.xuyuan;

import android.view.View;

import com.galnovel.xuyuan.utils.Utils;

/**
 * One of the share choices (the button's tag is its id): QQ talk or zone through the share text
 * dialog, SMS, e-mail, WeChat friends or moments.
 */
public class ShareItemClickListener implements View.OnClickListener {
	final YuanWangDetailActivity activity;

	public ShareItemClickListener(YuanWangDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The choice dialog is closed first, so it goes away even when the tag matches no branch.
		activity.shareDialog.dismiss();
		// The tag must be an Integer id, or the unboxing here throws.
		int id = (Integer) v.getTag();
		String text = activity.yuanWangBean.getNeirong();
		if (id == R.id.share_shuoshuo || id == R.id.share_tengxunweibo) {
			Utils.actionToShare(new YuanWangDetailActivity.ShareActionListener(activity) {
				@Override
				public void doShare(String editedText, int type) {
					// The edited text, not the original, is what gets shared.
					activity.shareToShuoShuo(editedText);
				}
			}, activity, text, id == R.id.share_shuoshuo ? Utils.QQ_SHUOSHUO_TYPE : Utils.QQ_WEIBO_TYPE);
		} else if (id == R.id.share_kongjian) {
			Utils.actionToShare(new YuanWangDetailActivity.ShareActionListener(activity) {
				@Override
				public void doShare(String editedText, int type) {
					activity.shareToKongJian(editedText);
				}
			}, activity, text, Utils.QQ_FENXIANG_TYPE);
		} else if (id == R.id.share_msg) {
			activity.shareByMsg(text);
		} else if (id == R.id.share_email) {
			activity.shareByEmail(text);
		} else if (id == R.id.share_weixin) {
			activity.shareToWeiXin(false, text);
		} else if (id == R.id.share_pengyouquan) {
			activity.shareToWeiXin(true, text);
		}
	}
}
