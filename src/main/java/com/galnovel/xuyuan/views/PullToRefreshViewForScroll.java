/*
 * Wraps a list-type AdapterView or a ScrollView between a header, hidden above it by a negative
 * top margin, and a footer added below it, and turns an upward drag past the end of the content
 * into a load-more request. onInterceptTouchEvent checks the content's scroll position to decide
 * whether a drag belongs to this layout, and records the drag's direction. onTouchEvent then
 * shifts the header's top margin, which moves the whole column, and swaps the footer's label and
 * arrow animation as the pull crosses the full-footer point. On release past that point the footer
 * listener is called, and the owner must then call onFooterRefreshComplete to hide the footer and
 * reset its state.
 */
package com.galnovel.xuyuan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnovel.xuyuan.R;
import com.galnovel.xuyuan.utils.Utils;

/**
 * Pull-to-refresh layout: a header above and a footer below an AdapterView or ScrollView.
 * 
 */
public class PullToRefreshViewForScroll extends LinearLayout {
	
	/**
	 * Created in initHeader during construction and reused by onFinishInflate for the footer, so
	 * the footer depends on the constructor having run first.
	 */
	private LayoutInflater inflater;
	//下拉头
	private View headerView;
	private ImageView headerArrowImage;
	private TextView headerLabel;
	private TextView lastUpdatedText;
	private ProgressBar headerProgress;
	/**
	 * Natural height of the header; the header's resting top margin is its negative, which puts it
	 * just above the visible area.
	 */
	private int headerHeight;
	/**
	 * Holds READY, RELEASE_To_REFRESH or REFRESHING; while either this or footerState is
	 * REFRESHING, onInterceptTouchEvent claims no drags.
	 */
	private int headerState;
    
	//上拉尾
	private View footerView;
	private ImageView footerArrowImage;
	private TextView footerLabel;
	private ProgressBar footerProgress;
	/**
	 * Natural height of the footer; a pull counts as complete once the header's top margin reaches
	 * -(headerHeight + footerHeight).
	 */
	private int footerHeight;
	/**
	 * Goes from READY to RELEASE_To_REFRESH while dragging past the full-footer point, to
	 * REFRESHING on release there, and back to READY in onFooterRefreshComplete.
	 */
	private int footerState;

	// 整体state
	private static final int READY = 2; // 拉动状态

	private static final int RELEASE_To_REFRESH = 3; // 松开更新状态(指上拉下拉状态的尾)
	private static final int REFRESHING = 4; // 更新中状态(指上拉下拉状态的尾)

	/**
	 * Direction values for pullDirection, chosen in onInterceptTouchEvent from the sign of the
	 * vertical move.
	 */
	private static final int PULL_UP = 0;
	private static final int PULL_DOWN = 1;
	
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	/**
	 * Set by findContentViews; onInterceptTouchEvent tests the AdapterView first and then the
	 * ScrollView.
	 */
	private AdapterView adapterView;
	private ScrollView scrollView;
	private boolean touchDisabled;
	
	/**
	 * Flip turns the arrow from 0 to -180 degrees about its centre and reverse flip turns it back;
	 * both run linearly for 250 ms and keep their end angle because of setFillAfter.
	 */
	private RotateAnimation flipAnimation;
	private RotateAnimation reverseFlipAnimation;
	/**
	 * Raw screen Y of the last handled touch; raw coordinates keep the delta independent of this
	 * layout moving under the finger as the margin changes.
	 */
	private int lastTouchY;
	/**
	 * Set by onInterceptTouchEvent when it claims a drag and read by onTouchEvent for the rest of
	 * the gesture; it is never reset between gestures.
	 */
	private int pullDirection;

	/**
	 * Both constructors build the header at once, so it becomes child 0 before any children from
	 * XML are added.
	 */
	public PullToRefreshViewForScroll(Context context) {
		super(context);
		initHeader();
	}

	public PullToRefreshViewForScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader();
	}


	/**
	 * Builds the arrow animations, inflates the header and measures it to learn its height before
	 * any layout pass, then adds it with a top margin of minus that height so it starts fully
	 * hidden. Example: a 60 px header gets topMargin -60.
	 */
	private void initHeader() {
		
		//显示onhold时的动画
		flipAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipAnimation.setInterpolator(new LinearInterpolator());
		flipAnimation.setDuration(250);
		flipAnimation.setFillAfter(true);
		//显示释放时的动画
		reverseFlipAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseFlipAnimation.setInterpolator(new LinearInterpolator());
		reverseFlipAnimation.setDuration(250);
		reverseFlipAnimation.setFillAfter(true);
		
		//下拉头
		inflater = LayoutInflater.from(getContext());
		headerView = inflater.inflate(R.layout.refresh_header, this, false);
		headerArrowImage = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
		headerLabel = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
		lastUpdatedText = (TextView) headerView.findViewById(R.id.pull_to_refresh_updated_at);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		LayoutParams headLp = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				headerHeight);
		headLp.topMargin = -headerHeight;
		addView(headerView, headLp);
	}
	
	
	/**
	 * Measures a view that has not been laid out yet: a positive fixed height in its layout params
	 * is measured exactly, anything else with an unbounded height spec, so getMeasuredHeight
	 * returns the height the content asks for. A view without layout params is treated as
	 * full-width and wrap-content.
	 */
	private static void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
	
	/**
	 * Needs the header, at least one content view and the footer, so fewer than three children
	 * throws. The loop stops before the last child, which is the footer just appended; if several
	 * matching views exist, the last one of each type wins. Throws when no scanned child is an
	 * AdapterView or ScrollView.
	 */
	private void findContentViews() {
		int count = getChildCount();
		if (count < 3) {
			throw new IllegalArgumentException(
					"this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
		}

		View view = null;
		for (int i = 0; i < count - 1; ++i) {
			view = getChildAt(i);
			if (view instanceof AdapterView<?>) {
				adapterView = (AdapterView<?>) view;
			}
			if (view instanceof ScrollView) {
				scrollView = (ScrollView) view;
			}
		}
		if (adapterView == null && scrollView == null) {
			throw new IllegalArgumentException(
					"must contain a AdapterView or ScrollView in this layout!");
		}
	}
	
	/**
	 * The header's top margin is the single value that positions the whole column: -headerHeight
	 * at rest, lower while pulling up.
	 */
	private int getHeaderTopMargin() {
		return (((LayoutParams) headerView.getLayoutParams()).topMargin);
	}

	/**
	 * Setting the params back is what requests a new layout; changing the field alone would not
	 * move the views.
	 */
	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.topMargin = topMargin;
		headerView.setLayoutParams(params);
		invalidate();
	}

	
	/**
	 * Runs after the XML children are added, so the footer appended here ends up last, below the
	 * content; findContentViews relies on that order.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		//处理更新底
		footerView = inflater.inflate(R.layout.refresh_footer, this, false);
		footerArrowImage = (ImageView) footerView.findViewById(R.id.pull_to_load_image);
		footerLabel = (TextView) footerView.findViewById(R.id.pull_to_load_text);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_load_progress);
		measureView(footerView);
		footerHeight = footerView.getMeasuredHeight();
		LayoutParams footerLp = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				footerHeight);
		addView(footerView, footerLp);
		
		findContentViews();
	}
	
	
	/**
	 * Called by the owner when loading ends: returns the margin to -headerHeight, which hides the
	 * footer again, and restores the up arrow, the pull label and the READY state so the next pull
	 * can start.
	 */
	public void onFooterRefreshComplete() {
		setHeaderTopMargin(-headerHeight);

		footerArrowImage.setVisibility(View.VISIBLE);
		footerArrowImage.setImageResource(R.drawable.ic_pulltorefresh_arrow_up);
		footerLabel.setText(R.string.pull_to_refresh_footer_pull_label);
		footerProgress.setVisibility(View.GONE);
		footerState = READY;
	}
	
	/**
	 * Puts the header back at its hidden resting position and restores its idle arrow, label and
	 * state.
	 */
	public void onHeaderRefreshComplete() {

		setHeaderTopMargin(-headerHeight);

		headerArrowImage.setVisibility(View.VISIBLE);
		headerArrowImage.setImageResource(R.drawable.ic_pulltorefresh_arrow);
		headerLabel.setText(R.string.pull_to_refresh_pull_label);
		headerProgress.setVisibility(View.GONE);
		headerState = READY;
	}

	/**
	 * Updates the last-updated line first (null hides it), then resets the header.
	 */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		setLastUpdated(lastUpdated);
		onHeaderRefreshComplete();
	}
	
	/**
	 * Claims the gesture only when the content cannot scroll further in the drag direction. For a
	 * list, a downward move with item 0 at the top (top at 0, or within 8 px of the list's top
	 * padding) claims a downward pull; an upward move with the last item visible and its bottom
	 * inside this layout's height claims an upward pull. An empty list never gives up its touches.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		int y = (int) ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only the down event stores the start point here; later moves compare against it, and
			// onTouchEvent keeps updating it.
			lastTouchY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - lastTouchY;
			// No new pull starts while a refresh is running.
			if (headerState != REFRESHING && footerState != REFRESHING) {
				if (adapterView != null) {
					if (deltaY > 0) {
						View child = adapterView.getChildAt(0);
						if (child == null) {
							// 如果mAdapterView中没有数据,不拦截
							return false;
						} else {
							if (adapterView.getFirstVisiblePosition() == 0 && child.getTop() == 0) {
								pullDirection = PULL_DOWN; // 设置下拉方向
								return true; // 拦截事件
							} else {
								int top = child.getTop();
								int padding = adapterView.getPaddingTop();
								// A list with top padding places its first child at the padding
								// instead of at 0; the 8 px tolerance allows for that.
								if (adapterView.getFirstVisiblePosition() == 0 && Math.abs(top - padding) <= 8) {
									pullDirection = PULL_DOWN;
									return true; // 拦截事件
								}
							}
						}
					} else if (deltaY < 0) {
						View child = adapterView.getChildAt(adapterView.getChildCount() - 1);
						if (child == null) {
							// 如果mAdapterView中没有数据,不拦截
							return false;
						} else if (child.getBottom() <= getHeight() &&
								adapterView.getLastVisiblePosition() == adapterView.getCount() - 1) {
							pullDirection = PULL_UP;  //设置上拉方向
							return true; // 拦截事件
						}
					}
				}
				// For a ScrollView, scrollY 0 means the top is showing, and a content height no
				// greater than this layout's height plus scrollY means the bottom is showing.
				// Example: content 1500, height 800, scrollY 700 gives 1500 <= 1500, so an upward
				// drag is claimed.
				if (scrollView != null) {
					View child = scrollView.getChildAt(0);
					if (deltaY > 0 && scrollView.getScrollY() == 0) {
						pullDirection = PULL_DOWN; // 设置下拉方向
						return true;
					} else if (deltaY < 0 && child.getMeasuredHeight() <= getHeight()
							+ scrollView.getScrollY()) {
						pullDirection = PULL_UP; // 设置上拉方向
						intercept = true;
					}
				}
			}
			break;
		}
		return intercept;
	}
	
	/**
	 * Handles the drag once it has been intercepted. Only upward pulls move the layout, and only
	 * while Utils.isUpdateConments is set and Utils.isLoading is not; downward pulls are only
	 * logged.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (touchDisabled) {
			return true;
		}

		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release the distance decides: at or past -(headerHeight + footerHeight) the
			// footer is pinned fully in view and the listener runs, and short of that the column
			// springs back to rest. Example: with a 60 px header and a 50 px footer, a margin of
			// -115 loads, while -90 springs back to -60.
			int topMargin = this.getHeaderTopMargin();
			if (pullDirection == PULL_DOWN) {
				// 下拉时不做处理
			} else if (pullDirection == PULL_UP) {
				if (Utils.isUpdateConments && !Utils.isLoading) {
					// 上拉直到显示完整上拉尾时执行上拉加载
					if (Math.abs(topMargin) >= headerHeight + footerHeight) {
						footerState = REFRESHING;
						// 让下拉头只显示上拉尾
						setHeaderTopMargin(-(headerHeight + footerHeight));
						// 让上拉箭头消失
						footerArrowImage.setVisibility(View.GONE);
						// 清除动画
						footerArrowImage.clearAnimation();
						footerArrowImage.setImageDrawable(null);
						// 显示进度
						footerProgress.setVisibility(View.VISIBLE);
						footerLabel.setText(R.string.pull_to_refresh_footer_refreshing_label);
						if (null != footerListener) {
							footerListener.onFooterRefresh(this);
						}
					} else {
						setHeaderTopMargin(-headerHeight);
					}
				}
			}
			break;
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - lastTouchY;
			if (pullDirection == PULL_DOWN) {
				Log.i("PullToRefreshView", " pull down!parent view move!");
			} else if (pullDirection == PULL_UP) {
				if (Utils.isUpdateConments && !Utils.isLoading) {
					Log.i("PullToRefreshView", "pull up!parent view move!");
					LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
					// Each move adds 30% of the finger's travel to the margin, so the column lags
					// behind the finger. Example: margin -60 and a move of -40 px give f = -12 -
					// 60 = -72.
					final float factor =0.3f;
					float f = ((float) deltaY) * factor + (float) lp.topMargin; // 在拖动时在原来的基础上加上一个系数(factor)
					// A downward move during an upward pull while already at rest leaves the
					// margin unchanged.
					if (deltaY > 0 && pullDirection == PULL_UP
							&& Math.abs(lp.topMargin) <= headerHeight) {
						topMargin = lp.topMargin;
					} else if (deltaY < 0 && pullDirection == PULL_DOWN
							&& Math.abs(lp.topMargin) >= headerHeight) {
						topMargin = lp.topMargin;
					} else if ((int) f == lp.topMargin) {
						// 移动不足一个像素时保留起点,累积到下次移动
						topMargin = lp.topMargin;
						y = lastTouchY;
					} else {
						// Capped at -headerHeight, so moving back down can never bring the header
						// into view; there is no lower limit.
						lp.topMargin = Math.min((int)f, -headerHeight); // 改变上边的值
						headerView.setLayoutParams(lp);
						invalidate();
						topMargin = lp.topMargin;
					}

					// Label and state switch once on crossing the full-footer threshold. Below it,
					// they are reset and the arrow reverses when coming back from release state.
					if (Math.abs(topMargin) >= headerHeight + footerHeight
							&& footerState != RELEASE_To_REFRESH) {
						// 上拉并且头部完全隐藏时
						// 显示文字更新
						footerLabel.setText(R.string.pull_to_refresh_footer_release_label);
						// 清除动画
						footerArrowImage.clearAnimation();
						// 显示向上箭头的动画
						footerArrowImage.startAnimation(flipAnimation);
						footerState = RELEASE_To_REFRESH;
					} else if (Math.abs(topMargin) < headerHeight + footerHeight) {
						if (footerState == RELEASE_To_REFRESH) {
							// 清除动画
							footerArrowImage.clearAnimation();
							// 显示箭头的动画
							footerArrowImage.startAnimation(reverseFlipAnimation);
						}
						footerLabel.setText(R.string.pull_to_refresh_footer_pull_label);
						footerState = READY;
					}
				}
			}
			// Becomes the base for the next move; in the sub-pixel case y was reset to the old
			// point, so small moves add up.
			lastTouchY = y;
			break;
		}
		return super.onTouchEvent(event);
	}
	
	
	/**
	 * Sets the header refresh listener for this refresh view.
	 * 设置下拉时的监听
	 * @param headerlistener
	 *            The refresh listener to attach.
	 */
	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerlistener) {
		this.headerListener = headerlistener;
	}
	
	/**
	 * Sets the footer refresh listener for this refresh view. 设置上拉时的监听
	 * 
	 * @param footerlistener
	 *            The refresh listener to attach.
	 */
	public void setOnFooterRefreshListener(OnFooterRefreshListener footerlistener) {
		this.footerListener = footerlistener;
	}

	/**
	 * Sets the 'lastUpdated' header text.
	 * 设置上一次更新是什么时间
	 * @param lastUpdated
	 *            Text to display as the 'lastUpdated' value.
	 */
	public void setLastUpdated(CharSequence lastUpdated) {
		if (lastUpdated != null) {
			lastUpdatedText.setVisibility(View.VISIBLE);
			lastUpdatedText.setText(lastUpdated);
		} else {
			lastUpdatedText.setVisibility(View.GONE);
		}
	}

	/**
	 * Interface definition for a callback to be invoked when the list or grid has
	 * been pulled up.上拉时的动作
	 * 
	 */
	public interface OnFooterRefreshListener {

		/**
		 * Called when the list or grid has been pulled up by the user.
		 * 
		 * @param view
		 *            The PullToRefreshView that was pulled.
		 */
		void onFooterRefresh(PullToRefreshViewForScroll view);

	}

	/**
	 * Interface definition for a callback to be invoked when the list or grid has
	 * been pulled down.下拉刷新监听 
	 * 
	 */
	public interface OnHeaderRefreshListener {

		/**
		 * Called when the list or grid has been pulled down by the user.
		 * 
		 * @param view
		 *            The PullToRefreshView that was pulled.
		 */
		void onHeaderRefresh(PullToRefreshViewForScroll view);

	}
}
