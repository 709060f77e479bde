/*
 * Grid view that, when expandHeight is true, measures itself against an AT_MOST height far larger
 * than any screen, so it takes the full height of all its rows instead of scrolling inside a
 * parent.
 */
package com.galnovel.xiaozu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 详情界面帖子的Girdview
 */
public class DetailImageGridView extends GridView {
	/** 是否延展高度至内容的最大处 */
	public boolean expandHeight = true;

	public DetailImageGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DetailImageGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetailImageGridView(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = heightMeasureSpec;

		if (expandHeight) {
			// The shift by two keeps the size within the bits a MeasureSpec reserves for size,
			// since the mode sits in the top two bits; passing Integer.MAX_VALUE unshifted would
			// corrupt the mode.
			int heightSpec = View.MeasureSpec.makeMeasureSpec(
					Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
			expandSpec = heightSpec;
		}
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
