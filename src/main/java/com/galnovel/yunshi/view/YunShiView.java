/*
 * A LinearLayout that inflates the yunshi_detail_item layout once, at construction, and adds it as
 * its only child.
 */
package com.galnovel.yunshi.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galnovel.yunshi.R;

public class YunShiView extends LinearLayout {
	private Context context = null;

	public YunShiView(Context ctx) {
		super(ctx);
		context = ctx;
		inflateDetailItem();
	}

	private void inflateDetailItem() {
		// Inflated with no parent, so the root's XML layout params are dropped and the
		// MATCH_PARENT params below decide its size.
		View v = LayoutInflater.from(context).inflate(
				R.layout.yunshi_detail_item, null);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(v, llp);
	}

}
