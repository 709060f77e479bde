/*
 * Comment row that, when the finger lifts, shows its popup so that the popup ends at the touch
 * point, tags the popup with this row's position and sends that position to a handler. Nothing
 * happens until initPingLunPopWindow has supplied a popup; setPosition decides which position is
 * reported.
 */
package com.galnovel.xiaozu.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.galnovel.publicutils.views.PublicPopupWindow;

/**
 * 对于评论子项，重新实现了
 * onTouchEvent()方法，
 * 用来弹出评论对话框等
 * 
 */
public class PingLunItemView extends LinearLayout {


	/**用于发送显示评论对话框的消息*/
	public Handler handler = null;
	public int position = 0;
	
	public PublicPopupWindow popWindow = null;

	public PingLunItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public PingLunItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PingLunItemView(Context context) {
		super(context);
	}
	

	public int dip2px(Context context, float dipValue){     
		final float scale = context.getResources().getDisplayMetrics().density;     
		// The 0.5 rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 + 0.5 = 5.0, which
		// becomes 5.
		return (int)(dipValue * scale + 0.5f);     
	} 
	
	/**
	 * 初始化PopuWindow，显示评论对话框
	 * @param popupWindow
	 */
	public void initPingLunPopWindow(PublicPopupWindow popupWindow,Handler handler){
		this.popWindow = popupWindow;
		this.handler = handler;
	}
	
	/**
	 * @return the pingLunPopWindow
	 */
	public PublicPopupWindow getPingLunPopWindow() {
		return popWindow;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if(event.getAction() == MotionEvent.ACTION_UP){
			//手指抬起时
			if(popWindow != null){
				popWindow.setWindowTag(this.position);
				
				// Measuring with 0, 0 (UNSPECIFIED in both directions) gives the content's natural
				// height even before it has been laid out.
				popWindow.getContentView().measure(0, 0);
				int measuredHeight = popWindow.getContentView().getMeasuredHeight();
				
				int measuredHeight2 = popWindow.getContentView().getHeight();
				int y = 0;
				if(measuredHeight2 == 0){
					//第一次时layout不存在，所以无法获取准确高度，
					//使用0，0测量方式，测量高度存在误差。
					y = -(int)(getHeight() - event.getY() + measuredHeight);
				}else{
					// The offset moves the popup up from the row's bottom by the distance from the
					// touch to the bottom, plus the popup height. Example: row 100, touch at y 30,
					// popup 60 gives y = -130, so the popup's bottom lands at the touch.
					y = -(int)(this.getHeight() - event.getY() + popWindow.getContentView().getHeight());
				}
				
				popWindow.showAsDropDown(this, 0, y);
				if(handler != null){
					//通知将要展示对话框，附带当前位置
					handler.sendMessage(handler.obtainMessage(0, position));
				}
			}
		}
		
		
		// The event still goes to the normal LinearLayout handling, so press and click behaviour
		// is kept.
		return super.onTouchEvent(event);
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}	

}
