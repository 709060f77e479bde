/*
 * Builds a TaoBaoBean from the tapped row's TaoBaoChanPin, found by the position in tag_one, and
 * starts TaoBaoActivity for a result with request code 1. Favourite ids are kept as strings, so
 * the item's id goes through String.valueOf before the lookup. A copy of the whole favourites list
 * goes along under "allshoucang", and APP_TAG goes as "app".
 */
package com.galnovel.fortunemall.adapter;

import android.content.Intent;
import android.view.View;

import com.galnovel.fortunemall.R;
import com.galnovel.fortunemall.beans.TaoBaoChanPin;
import com.galnovel.fortunemall.utils.Utils;
import com.galnovel.zyytaobao.TaoBaoActivity;
import com.galnovel.zyytaobao.bean.TaoBaoBean;

/** An item opens its Taobao page (TaoBaoActivity), which hands back the favourites. */
class ItemClickListener2 implements View.OnClickListener {
	private final TaoBaoListAdapter adapter;

	ItemClickListener2(TaoBaoListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onClick(View v) {
		TaoBaoChanPin chanpin = (TaoBaoChanPin) adapter.getItem((Integer) v.getTag(R.id.tag_one));
		TaoBaoBean bean = new TaoBaoBean();
		bean.setId(chanpin.getId());
		bean.setTitle(chanpin.getTitle());
		bean.setTaobaoURL(chanpin.getClickURL());
		bean.setShouCang(Utils.sAllShouCang.contains(String.valueOf(chanpin.getId())));
		Intent intent = new Intent(adapter.activity, TaoBaoActivity.class);
		intent.putExtra("app", String.valueOf(Utils.APP_TAG));
		intent.putExtra("item", bean);
		intent.putStringArrayListExtra("allshoucang", new java.util.ArrayList<String>(Utils.sAllShouCang));
		adapter.activity.startActivityForResult(intent, 1);
	}
}
