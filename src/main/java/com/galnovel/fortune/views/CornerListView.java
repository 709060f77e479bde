/*
 * ListView that, on each touch-down over a row, swaps its selector for a drawable shaped to the
 * row's place: fully rounded for a lone row, top-rounded for the first, bottom-rounded for the
 * last, plain otherwise. It then defers to the normal interception logic, so touch handling itself
 * is unchanged.
 */
package com.galnovel.fortune.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.galnovel.fortune.R;

public class CornerListView extends ListView {

	public CornerListView(Context context) {
		super(context);
	}

	public CornerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// pointToPosition gives -1 when no row lies under the touch, which skips the selector
		// change.
		int location = pointToPosition((int)ev.getX(),(int)ev.getY());
		// pick a selector whose rounded corners match the touched row's position
		if(action == MotionEvent.ACTION_DOWN && location != -1){
			if(location == 0){
				// With a count of 1, row 0 is both first and last, so it gets the fully rounded
				// selector; with 3 rows, row 2 gets the bottom one.
				if(location == getAdapter().getCount()-1){
					setSelector(R.drawable.round_seletedbg);
				}else{
					setSelector(R.drawable.round_top_seletedbg);
				}
			}else {
				if(location == getAdapter().getCount()-1){
					setSelector(R.drawable.round_bottom_seletedbg);
				}else{
					setSelector(R.drawable.shape_seletedbg);
				}
				
			}
		
			
		}
		return super.onInterceptTouchEvent(ev);
	}

}
