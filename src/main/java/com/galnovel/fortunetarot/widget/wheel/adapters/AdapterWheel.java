/*
 * Adapts a WheelAdapter for a text wheel: each call reads item text and item count straight from
 * the wrapped adapter, so changes in it show up on the next call.
 */
package com.galnovel.fortunetarot.widget.wheel.adapters;

import android.content.Context;

import com.galnovel.fortunetarot.widget.wheel.WheelAdapter;

/**
 * 将WheelAdapter适配为WheelViewAdapter
 */

public class AdapterWheel extends AbstractWheelTextAdapter {

	public WheelAdapter adapter;
	
	public AdapterWheel(Context context, WheelAdapter adapter) {
		super(context);
		this.adapter = adapter;
	}
	
	public WheelAdapter getAdapter() {
		return adapter;
	}

	@Override
	public CharSequence getItemText(int index) {
		return adapter.getItem(index);
	}

	@Override
	public int getItemsCount() {
		return adapter.getItemsCount();
	}
}
