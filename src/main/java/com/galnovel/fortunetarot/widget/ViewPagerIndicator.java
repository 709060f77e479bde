/*
 * Draws a rounded block behind a row of text tabs that tracks a ViewPager's scrolling, and
 * switches pages when a tab is tapped. setTitles builds or relabels the tabs, and nothing is drawn
 * until setViewPager has been called. onMeasure takes the tab width, block height, block top and
 * left offset from the first tab while each is still zero. Page callbacks store the position and
 * fractional offset and invalidate. onDraw then paints the block and calls updateSelection, which
 * highlights the current tab, scrolls the strip when there are many tabs, and on a click moves the
 * pager.
 */
package com.galnovel.fortunetarot.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.controller.BaseActivity;
import com.galnovel.fortunetarot.util.AndroidUtil;
import com.galnovel.fortunetarot.util.Logger;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;

/**
 * 标签指示器：随 ViewPager 滑动绘制圆角背景块，点击标签切换页面。
 */
public class ViewPagerIndicator extends HorizontalScrollView implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	/**
	 * 取值范围0-1，滑动的偏移量
	 */
	public float positionOffset;
	public Paint paint;
	public RectF indicatorRect;
	public LinearLayout tabContainer;

	public int tabWidth;//一个tab的宽度

	public ArrayList<TextView> tabViews;
	private void initView(Context context) {
		this.context=context;
		View view = LayoutInflater.from(context).inflate(R.layout.frame_indicator, this);
		tabContainer=(LinearLayout) view.findViewById(R.id.ll_title);

		paint = new Paint();
		paint.setColor(context.getResources().getColor(R.color.round_view_brown));
		// 设置抗锯齿
		paint.setAntiAlias(true);
		indicatorRect = new RectF(0, 0, 0, 0);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

	}


	public ViewPagerIndicator(Context context) {
		super(context);
		initView(context);
	}

	public interface OnPageChangeListener {
		void onPageChanged(int pageSelected);
	}

	public ViewPagerIndicator(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ViewPagerIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}
	public String[] titles;

	public boolean manyTabs = false;

	public int currentPosition;

	/**指示块的纵坐标*/
	public int indicatorTop;
	/**指示块的高度*/
	public int indicatorHeight;
	private void createTabs() {
		Typeface typeface= PublicUtils.isUseFont? PublicUtils.tp_mini:PublicUtils.tp_italics;
		tabViews=new ArrayList<>();
		for (int i = 0; i < titles.length; i++) {
			TextView textView = new TextView(context);
			// Each tab gets the screen width minus 16dp on both sides, split into five slots, or
			// four when manyTabs is set. For example, a 1080px screen at 3x density gives (1080 -
			// 96) / 5 = 196px. The context must be a BaseActivity for the screen size lookup.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((AndroidUtil.getScreenParams((BaseActivity) context)[0] - AndroidUtil.dip2px(context, 16) * 2 )/ 5, LayoutParams.MATCH_PARENT);
			if (manyTabs) {
				layoutParams = new LinearLayout.LayoutParams((AndroidUtil.getScreenParams((BaseActivity) context)[0] -AndroidUtil.dip2px(context,16) * 2 ) / 4, LayoutParams.MATCH_PARENT);
			}
			textView.setTextSize(16);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(context.getResources().getColorStateList(R.color.title_color_selector));
			textView.setLayoutParams(layoutParams);
			textView.setText(titles[i]);
			textView.setTag(i);
			if (typeface!=null){
				textView.setTypeface(typeface);
			}
			textView.setOnClickListener(this);
			tabContainer.addView(textView);
			tabViews.add(textView);
			// Marks the first tab as the starting selection.
			tabViews.get(0).setSelected(true);
		}
	}

	private void updateTabTexts(){
		for (int i=0;i<tabContainer.getChildCount();i++){
			TextView tabText= (TextView) tabContainer.getChildAt(i);
			tabText.setText(titles[i]);
		}
	}
	public Context context;
	public void setTitles(String[] titles) {
		this.titles = titles;
		// More than five titles switch to the wider four-per-screen layout; nothing here sets the
		// flag back to false.
		if (titles.length > 5) {
			this.manyTabs = true;
		}
		//如果LinearLayout没有子布局，才创建item
		if (tabContainer.getChildCount() == 0) {
			createTabs();
		}else {
			updateTabTexts();
		}
		tabContainer.requestLayout();

	}
	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		viewPager.addOnPageChangeListener(this);
	}

	/**
	 * 左侧偏移量
	 */
	public int startOffset;

	@Override
	public void onClick(View v) {
		currentPosition = (int) v.getTag();
		pendingMode=modeClick;
		updateSelection();
	}

	public int pendingMode;

	private Rect measureTextRect(String text, TextView tv) {
		Rect rect = new Rect();
		tv.getPaint().getTextBounds(text, 0, text.length(), rect);
		return rect;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewPager==null){
			return;
		}
		// 数值乘以一个tab的长度,再加上左侧偏移
		// 设置圆角的弧度为12
		int itemCount = viewPager.getAdapter().getCount();
		if (itemCount==0){
			return;
		}
		// 当前位置越界时回到最后一个item
		if (currentPosition>=itemCount){
			viewPager.setCurrentItem(itemCount-1);
			currentPosition=itemCount-1;
			invalidate();
			return;
		}


		// The block slides continuously between tabs. For example, startOffset 48, position 1,
		// offset 0.5 and tabWidth 196 give 48 + 1.5 * 196 = 342.
		float offset = startOffset + (currentPosition+positionOffset) * tabWidth;
		Logger.e("current",""+currentPosition);
		indicatorRect.set(offset, indicatorTop, offset + tabWidth, indicatorTop + indicatorHeight);
		canvas.drawRoundRect(indicatorRect, AndroidUtil.dip2px(context,12), AndroidUtil.dip2px(context,12), paint);
		// Selection and strip scrolling are re-evaluated on every draw, so each invalidate from a
		// page callback also updates the highlighted tab.
		updateSelection();
	}


	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// setTitles must have created at least one tab before the first measure, because these
		// values are read from tabViews.get(0). Each value is computed only while it is zero and
		// then kept.
		if (tabWidth==0){
			tabWidth = tabViews.get(0).getMeasuredWidth();
		}
		int tabHeight=tabViews.get(0).getMeasuredHeight();
//		设置指示块的高度和纵坐标
		if (indicatorHeight==0){
			// The block is the text's bound height plus 14dp, so it hugs the label rather than
			// filling the tab.
			indicatorHeight= measureTextRect(titles[0],tabViews.get(0)).height()+ AndroidUtil.dip2px(context,14);
		}

		if (indicatorTop==0){
			// Centers the block vertically within the tab.
			indicatorTop=(tabHeight-indicatorHeight)/2 ;
		}
		if (startOffset==0) {
			// The inner container's left padding shifts the block so it lines up with the first
			// tab.
			startOffset= getChildAt(0).getPaddingLeft();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		this.currentPosition=position;
		this.positionOffset=positionOffset;
		// Marks the change as a swipe, so updateSelection will not push the position back into the
		// pager.
		pendingMode=modeScrolling;

		Logger.e("onPageScrolled", "mPageOffset:" + this.positionOffset + "| " + position);
		invalidate();
		// redraw
	}

	public int scrollState;

	@Override
	public void onPageScrollStateChanged(int state) {
		Logger.e("state",""+state);
		this.scrollState=state;
	}
	public int lastPosition;
	public final int modeScrolling=0x01;
	public final int modeClick=0x02;

	@Override
	public void onPageSelected(int position) {
		Logger.e("onPageSelected",""+position);
		pendingMode=modeScrolling;
		// During a drag or settle, onPageScrolled already drives currentPosition; only an idle
		// pager needs the position applied here.
		if (scrollState==ViewPager.SCROLL_STATE_IDLE) {
			currentPosition=position;
			invalidate();
		}
		if (pageChangeListener != null) pageChangeListener.onPageChanged(position);

	}
	private void updateSelection(){
		Logger.e("changeSelected",lastPosition+"| current"+currentPosition);
		for (int i=0;i<tabViews.size();i++) {
			tabViews.get(i).setSelected(i == currentPosition);
		}
		// With many tabs the strip scrolls one tab width when the selection moves near an edge.
		// With 7 tabs of 246px, moving left scrolls if the tab's left is under (7 - 4) * 246 =
		// 738. Moving right scrolls if its right exceeds 4 * 246 = 984.
		if (currentPosition!=lastPosition&&manyTabs){
			//如果要滑向左边
			if (currentPosition<lastPosition) {
				View currentView = tabContainer.getChildAt(currentPosition);
				if (currentView.getLeft()<(tabContainer.getChildCount()-4)*tabWidth){
					smoothScrollBy(-tabWidth, 0);
				}
			}else {
				//如果要滑向右边
				if (tabContainer.getChildAt(currentPosition).getRight()>4*tabWidth){
					smoothScrollBy(tabWidth, 0);
				}
			}
		}
		//点击时viewpager跟着indicator切换
		if (pendingMode==modeClick) {
			Logger.e("tag",""+pendingMode);
			viewPager.setCurrentItem(currentPosition);
		}
		// Remembers the position so the next call can tell the direction of movement.
		lastPosition=currentPosition;
	}
	public OnPageChangeListener pageChangeListener;
	public ViewPager viewPager;
}
