/*
 * Takes the trimmed keyword from the row's EditText and ignores the tap when nothing is left.
 * Otherwise it stores the keyword on the search entry's bean and opens ItemDetailActivity with it.
 * Utils.getChanPins sends that bean as a keyword query when its id is -1.
 */
package com.galnovel.fortunemall.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.galnovel.fortunemall.ItemDetailActivity;
import com.galnovel.fortunemall.beans.ChanPinItemBean;

/** Searches the items for the keyword entered. */
class SearchClickListener implements View.OnClickListener {
	private final MallLeiBieListAdapter adapter;
	private final EditText keywordView;
	private final ChanPinItemBean bean;

	SearchClickListener(MallLeiBieListAdapter adapter, EditText keywordView, ChanPinItemBean bean) {
		this.adapter = adapter;
		this.keywordView = keywordView;
		this.bean = bean;
	}

	@Override
	public void onClick(View v) {
		String keyword = keywordView.getText().toString().trim();
		if (keyword.length() == 0) {
			return;
		}
		bean.setKeyword(keyword);
		Intent intent = new Intent(adapter.context, ItemDetailActivity.class);
		intent.putExtra("chanpinitem", bean);
		adapter.context.startActivity(intent);
	}
}
