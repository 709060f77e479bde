package com.taobao.newxp.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.newxp.controller.ExchangeDataService;

/**
 * Stand-in for the Taobao "newxp" SDK's wall view: no exchange network is here, so the wall's entry is a
 * plain placeholder naming its slot.
 */
public class ExchangeViewManager {
	private final Context context;
	private final ExchangeDataService service;

	public ExchangeViewManager(Context context, ExchangeDataService service) {
		this.context = context;
		this.service = service;
	}

	public void addView(int type, ViewGroup parent) {
		TextView v = new TextView(context);
		v.setText("APPS " + service.slotId);
		v.setGravity(Gravity.CENTER);
		v.setTextColor(Color.WHITE);
		v.setBackgroundColor(Color.rgb(0xe0, 0x80, 0x30));
		parent.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
