/*
 * Sizes a ListView to exactly the width of its widest row plus horizontal padding, ignoring the
 * width its parent offers. Height measurement is left to ListView.
 */
package com.galnovel.publicutils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class WrapWidthListView extends ListView {

	public WrapWidthListView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public WrapWidthListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WrapWidthListView(Context context) {
		super(context);
	}

	/**
	 * Inflates every adapter row and measures it with spec 0 (UNSPECIFIED), which gives each row
	 * its natural width. An adapter must be set first, and an empty one yields 0.
	 */
	public int meathureWidthByChilds() {
		int maxWidth = 0;
		View view = null;
		ListAdapter adapter = getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			view = adapter.getView(i, null, this);
			view.measure(0, 0);
			if (view.getMeasuredWidth() > maxWidth) {
				maxWidth = view.getMeasuredWidth();
			}
		}
		return maxWidth;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(MeasureSpec.makeMeasureSpec(meathureWidthByChilds()
				+ getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY), heightMeasureSpec);
	}

}
