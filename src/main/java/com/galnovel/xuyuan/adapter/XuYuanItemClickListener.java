/*
 * Opens the detail screen for a tapped wish cell. It reads the position from the bean_id_one tag
 * and passes that bean from the adapter's list as the "item" extra.
 */
package com.galnovel.xuyuan.adapter;

import android.content.Intent;
import android.view.View;

import com.galnovel.xuyuan.R;
import com.galnovel.xuyuan.YuanWangDetailActivity;
import com.galnovel.xuyuan.beans.YuanWangBean;

/**
 * Opens the tapped wish (the cell's bean_id_one tag is its position) in YuanWangDetailActivity.
 */
public class XuYuanItemClickListener implements View.OnClickListener {
	final XuYuanItemAdapter adapter;

	public XuYuanItemClickListener(XuYuanItemAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag(R.id.bean_id_one);
		// A position past the end is ignored, so a stale tag left after the list shrinks opens
		// nothing.
		if (position < adapter.yuanWangBeans.size()) {
			Intent intent = new Intent(adapter.context, YuanWangDetailActivity.class);
			intent.putExtra("item", (YuanWangBean) adapter.yuanWangBeans.get(position));
			adapter.context.startActivity(intent);
		}
	}
}
