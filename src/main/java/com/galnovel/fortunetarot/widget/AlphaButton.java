/*
 * Button that dims its background while a touch is down and restores full opacity when the touch
 * is released or cancelled. The pressed alpha comes from a layout attribute.
 */
package com.galnovel.fortunetarot.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.galnovel.fortunetarot.R;

public class AlphaButton extends AppCompatButton {
    /**
     * Background alpha used while pressed, from 0 to 255. It stays 255 (no dimming) unless the
     * two-argument constructor reads the clickAlpha attribute or a caller sets the field.
     */
    public int clickAlpha = 255;
    public AlphaButton(Context context) {
        super(context);
    }

    public AlphaButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AlphaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AlphaButton);
        clickAlpha = a.getInt(R.styleable.AlphaButton_clickAlpha, 255);
        a.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getBackground().setAlpha(clickAlpha); //设置按钮按下时的透明度
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getBackground().setAlpha(255); //还原透明度
                break;
        }
        // The alpha change is only a side effect. Passing the event on to super keeps normal press
        // and click handling working.
        return super.onTouchEvent(event);
    }
}
