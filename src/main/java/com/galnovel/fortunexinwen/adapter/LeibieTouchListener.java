/*
 * Disables the parent slider on every touch event except ACTION_UP and ACTION_CANCEL, which enable
 * it again; returning false leaves the event to the view.
 */
package com.galnovel.fortunexinwen.adapter;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps the parent slider from sliding while a category is touched.
 */
class LeibieTouchListener implements View.OnTouchListener {

    private final LeibieListViewAdapter adapter;

    LeibieTouchListener(LeibieListViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        adapter.getSliderController().setSlideEnabled(
                action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL);
        return false;
    }
}
