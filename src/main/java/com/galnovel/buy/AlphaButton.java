/*
 * Button that fades its background to clickAlpha while pressed and restores full opacity on
 * release or cancel.
 */
package com.galnovel.buy;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可透明度的button
 */
public class AlphaButton extends AppCompatButton {
	/**
	 * 点击时透明度的设置值
	 */
	public int clickAlpha = 255;

	public AlphaButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AlphaButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.AlphaButton);
		// Only this constructor reads the clickAlpha attribute; the other two keep 255, so
		// pressing leaves the look unchanged.
		clickAlpha = a.getInt(R.styleable.AlphaButton_clickAlpha, 255);
		a.recycle();
	}

	public AlphaButton(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getBackground().setAlpha(clickAlpha);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			getBackground().setAlpha(255);
			break;
		}
		// The super call keeps normal click handling; the background must be non-null for the
		// alpha changes.
		return super.onTouchEvent(event);
	}
}
