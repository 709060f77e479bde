/*
 * A ScrollView subclass that adds the public fields contentView, touchY and originalRect and has
 * no behaviour of its own here.
 */
package com.galnovel.fortune.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	
	public View contentView;   
    public float touchY;
    public Rect originalRect = new Rect();
	
	public MyScrollView(Context context,AttributeSet attrs) {
		super(context,attrs);
	}


}
