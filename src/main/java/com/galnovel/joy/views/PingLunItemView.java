/*
 * A comment row that, when a finger lifts, shows its attached popup so the popup's bottom edge
 * sits at the touch point, then sends its position to the handler with what 0. The popup and
 * handler are supplied through initPingLunPopWindow, and the position through setPosition.
 */
package com.galnovel.joy.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.galnovel.publicutils.views.PublicPopupWindow;

/**
 * 每一条评论都是一个本view的实例
 */
public class PingLunItemView extends LinearLayout {

	public int position=0;//当前itemview在listview中的位置
	public PublicPopupWindow popWindow=null;//自定义的弹出窗口
	public Handler handler=null;
	
	public PingLunItemView(Context context, AttributeSet attr) {
		super(context, attr);
		
	}
	
	public PingLunItemView(Context context) {
		super(context);
	}
	/**
	 * 
	 * dp转换px
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public int dip2px(Context context, float dpValue) {  
        // Rounds to the nearest pixel: at density 2.0, 3.3dp gives 6.6 + 0.5 = 7.1, which becomes
        // 7.
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dpValue * scale + 0.5f);  
  } 
	
	
	
	public PublicPopupWindow getPingLunPopWindow(){
		return popWindow;
	}
	
	
	public int getPosition(){
		return position;
	}
	
	public void initPingLunPopWindow(PublicPopupWindow popupWindow,Handler handler){
		this.popWindow=popupWindow;
		this.handler=handler;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_UP:
			if(popWindow!=null){
				popWindow.setWindowTag(position);
				// Measuring with 0,0 (unspecified) gives a height before the popup has ever been
				// laid out, which is when getHeight() is still 0.
				popWindow.getContentView().measure(0, 0);
				int popupheight = popWindow.getContentView().getMeasuredHeight();
				int realPopupheight=popWindow.getContentView().getHeight()==0?popupheight:popWindow.getContentView().getHeight();
				// Row height 100, touch y 30 and popup 60 give y = 130. The popup's top lands at
				// 100 − 130 = −30, so it spans −30 to 30 and ends at the touch.
				int y=(int) (this.getHeight()-event.getY()+realPopupheight);
				popWindow.showAsDropDown(PingLunItemView.this,0,-y);
				if(handler!=null)
					handler.sendMessage(handler.obtainMessage(0, this.position));
			}
			break;
		}
		// The event is still passed to LinearLayout's handling after the popup is shown.
		return super.onTouchEvent(event);
	}
	
	
	
	public void setPosition(int position){
		this.position=position;
	}

}
