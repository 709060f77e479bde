/*
 * A FrameLayout that always measures itself as a square whose side equals the width its parent
 * allows.
 */
package com.galnovel.imagefinder.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ItemFrameLayout extends FrameLayout {

	public ItemFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ItemFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ItemFrameLayout(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With a minimum of 0, getDefaultSize returns the spec's size for EXACTLY and AT_MOST, and
		// 0 for UNSPECIFIED.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	    int childWidthSize = getMeasuredWidth();
	    widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY);
	    // The height reuses the width spec, so a width of 300px gives children an exact 300x300
	    // frame.
	    heightMeasureSpec = widthMeasureSpec;
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
