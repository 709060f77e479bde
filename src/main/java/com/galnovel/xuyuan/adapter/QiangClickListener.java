package com.galnovel.xuyuan.adapter;

import android.view.View;

import com.galnovel.xuyuan.R;
import com.galnovel.xuyuan.utils.GetYuanWangTask;
import com.galnovel.xuyuan.utils.Utils;

/**
 * Goes to the tapped floor (the view's tag is its position): loads that page of 30 wishes.
 */
public class QiangClickListener implements View.OnClickListener {
	final QiangListViewAdapter adapter;

	public QiangClickListener(QiangListViewAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		Utils.QIANG_INDEX = position + 1;
		new GetYuanWangTask(adapter.activity, R.string.loading_square_info, R.string.load_squre_fail)
				.execute("2", String.valueOf(position + 1));
		adapter.activity.dismissQiangList();
	}
}
