/*
 * Toggles the current wish in the favourites through Utils.shouCang, then sets the button icon and
 * a toast from the result code.
 */
package com.galnovel.xuyuan;

import android.view.View;
import android.widget.Toast;

import com.galnovel.xuyuan.utils.Utils;

/**
 * Adds the wish to the local favourites, or takes it out.
 */
public class FavoriteClickListener implements View.OnClickListener {
	final YuanWangDetailActivity activity;

	public FavoriteClickListener(YuanWangDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int result = Utils.shouCang(activity.yuanWangBean.getId());
		if (result == Utils.SHOUCANG) {
			activity.shoucangButton.setImageResource(R.drawable.yishoucang_icon);
			Toast.makeText(activity, R.string.xuyuan_shoucang_succ, Toast.LENGTH_SHORT).show();
		} else if (result == Utils.SHANCHU) {
			activity.shoucangButton.setImageResource(R.drawable.weishoucang_icon);
			Toast.makeText(activity, R.string.xuyuan_shoucang_del, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, R.string.zero_can_not_del, Toast.LENGTH_SHORT).show();
		}
	}
}
