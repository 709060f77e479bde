/*
 * Reads the group and child positions stored on the tapped view under tag_one and tag_two and
 * looks the sub-category up in the adapter's groups. It then opens ItemDetailActivity with that
 * sub-category as the "chanpinitem" extra. A child with id -1 is the search row and opens nothing
 * here.
 */
package com.galnovel.fortunemall.adapter;

import android.content.Intent;
import android.view.View;

import com.galnovel.fortunemall.ItemDetailActivity;
import com.galnovel.fortunemall.R;
import com.galnovel.fortunemall.beans.ChanPinItemBean;
import com.galnovel.fortunemall.beans.MallBean;

/** A sub-category opens its items; the search row waits for its own button. */
class ItemClickListener implements View.OnClickListener {
	private final MallLeiBieListAdapter adapter;

	ItemClickListener(MallLeiBieListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		int group = (Integer) v.getTag(R.id.tag_one);
		int child = (Integer) v.getTag(R.id.tag_two);
		ChanPinItemBean item = (ChanPinItemBean) ((MallBean) adapter.groups.get(group)).getItems().get(child);
		if (item.getId() != -1) {
			Intent intent = new Intent(adapter.context, ItemDetailActivity.class);
			intent.putExtra("chanpinitem", item);
			adapter.context.startActivity(intent);
		}
	}
}
