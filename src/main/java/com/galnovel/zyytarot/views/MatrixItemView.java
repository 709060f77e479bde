/*
 * A LinearLayout that can be built from code or XML and whose touch handling ends in the standard
 * LinearLayout dispatch, so children and listeners get events as in a plain LinearLayout.
 */
package com.galnovel.zyytarot.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MatrixItemView extends LinearLayout {

	public MatrixItemView(Context context, AttributeSet attrbuteSet) {
		super(context, attrbuteSet);
	}
	
	public MatrixItemView(Context context, AttributeSet attrbuteSet, int defstyle) {
		super(context, attrbuteSet, defstyle);
	}
	
	public MatrixItemView(Context context) {
		super(context);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			
		}
		else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			
		}
		// The return value comes from the parent whatever the action, so this view itself consumes
		// nothing extra.
		return super.dispatchTouchEvent(event);
	}

}
