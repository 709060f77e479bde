/*
 * Comment row that, when the finger lifts, opens the popup given through initPingLunPopWindow just
 * above the touch point and sends the row position to the handler.
 */
package com.galnovel.fortunenewxinwen;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.galnovel.publicutils.views.PublicPopupWindow;

public class PingLunItemView extends LinearLayout {


	public Handler handler = null;
	
	public PublicPopupWindow popWindow = null;

	public int position = 0;

	public PingLunItemView(Context context) {
		super(context);
	}

	public PingLunItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel; 10 dp at density 1.5 gives
		// 15.
		return (int) (dpValue * scale + 0.5f);
	}

	public PublicPopupWindow getPingLunPopWindow() {
		return popWindow;
	}

	public int getPosition() {
		return position;
	}

	public void initPingLunPopWindow(PublicPopupWindow popWindow,Handler handler) {
		
		this.popWindow = popWindow;
		this.handler = handler;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (popWindow != null) {
				popWindow.setWindowTag(position);
				
				// measure(0, 0) uses UNSPECIFIED specs, giving the natural height to fall back on
				// when the popup has not been laid out yet and reports a height of 0.
				popWindow.getContentView().measure(0, 0);
				int height = popWindow.getContentView().getMeasuredHeight();
				// With a 100 px row, a touch at y 30 and a 60 px popup the offset is 100 - 30 + 60
				// = 130, so the drop-down's bottom lands on the touch point.
				int totalHeight = popWindow.getContentView().getHeight()==0?(int)(this.getHeight()-event.getY()+height):(int)(this.getHeight()-event.getY()+popWindow.getContentView().getHeight());
				
				popWindow.showAsDropDown(PingLunItemView.this, 0, -totalHeight);
				
				if(handler!=null){
					// Message what is 0 and obj is the boxed row position.
					handler.sendMessage(handler.obtainMessage(0,position));
				}
			}
		}

		return super.onTouchEvent(event);
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
