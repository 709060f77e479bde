/*
 * Wraps a list or scroll view in a vertical LinearLayout with a hidden header above it and a
 * footer below it, and reveals the footer when the user drags upward past the end of the content.
 * The header is added as child 0 in the constructor and the footer is appended in onFinishInflate,
 * so the XML children sit between them, and findContentViews picks the AdapterView or ScrollView
 * among them. onInterceptTouchEvent decides from the content's scroll position whether a drag
 * belongs to this layout and records pullDirection. onTouchEvent then moves everything by changing
 * the header's negative top margin and steps footerState from pull to release to refreshing.
 */
package com.galnovel.fortunejoy.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnovel.fortunejoy.R;
import com.galnovel.fortunejoy.utils.DataUtils;

public class PullToRefreshViewForScroll extends LinearLayout {
	private static final String TAG = "PullToRefreshView";
	// refresh states
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;
	// pull state
	private static final int PULL_UP_STATE = 0;
	/**
	 * pullDirection holds one of these two values; onInterceptTouchEvent sets it and onTouchEvent
	 * reads it for the rest of the gesture.
	 */
	private static final int PULL_DOWN_STATE = 1;
	/**
	 * last y
	 */
	private int lastY;
	/**
	 * the header view of listview or other scrollview
	 */
	private View headerView;
	/**
	 * the footer view of listview or other scrollview
	 */
	private View footerView;

	/**
	 * When true, onTouchEvent consumes every event before any margin change, so a drag moves
	 * nothing.
	 */
	private boolean touchLocked;

	/**
	 * findContentViews fills whichever of these it finds; if both exist, a list check that does
	 * not intercept falls through to the scroll view check.
	 */
	private AdapterView adapterView;
	private ScrollView scrollView;
	/**
	 * header view height
	 */
	private int headerHeight;
	/**
	 * footer view height
	 */
	private int footerHeight;
	/** header last udpate label */
	private TextView lastUpdatedText;
	/** header status */
	private int headerState;
	/** footer status */
	private int footerState;
	/** pull direction */
	private int pullDirection;

	private ImageView headerArrow;
	private ImageView footerArrow;

	private ProgressBar headerProgress;
	private ProgressBar footerProgress;
	/** header text */
	private TextView headerText;
	/** footer text */
	private TextView footerText;
	/** arrow animations */
	private RotateAnimation rotateUpAnimation;
	private RotateAnimation rotateDownAnimation;
	private OnHeaderRefreshListener headerRefreshListener;
	private OnFooterRefreshListener footerRefreshListener;
	
	private LayoutInflater inflater;

	public PullToRefreshViewForScroll(Context context) {
		super(context);
		initHeader();
	}

	public PullToRefreshViewForScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader();
	}

	/**
	 * init animations and the header view
	 */
	private void initHeader() {
		// The two arrow animations mirror each other about the arrow's centre: up turns 0 to -180
		// degrees and down turns back, and fillAfter holds the end angle after the 250 ms run.
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(250);
		rotateUpAnimation.setFillAfter(true);
		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(250);
		rotateDownAnimation.setFillAfter(true);

		inflater = LayoutInflater.from(getContext());
		headerView = inflater.inflate(R.layout.refresh_header, this, false);

		headerArrow = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
		headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
		lastUpdatedText = (TextView) headerView.findViewById(R.id.pull_to_refresh_updated_at);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);

		// measure the header view height
		measureView(headerView);
		// Measured by hand because no layout pass has run yet, and the height is needed now for
		// the hiding margin.
		headerHeight = headerView.getMeasuredHeight();

		// set the header views top margin to -headerHeight
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, headerHeight);
		params.topMargin = -headerHeight; // the header view is hide
		// Added in the constructor, before the XML children are inflated into this layout, so the
		// header comes first and the footer threshold math can count its height.
		addView(headerView, params);
	}

	/**
	 * get the header or footer view measured size
	 * @param view the view you want measure
	 */
	private static void measureView(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Only the measured height is read by callers, so the width spec is built from a zero,
		// unspecified parent spec.
		int width = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int height = params.height;
		int childHeightSpec;
		// A fixed positive height is measured exactly; fill-parent (-1) or wrap-content (-2) is
		// measured unbounded, so the view reports its natural content height.
		if (height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		view.measure(width, childHeightSpec);
	}

	/** init adapterView or scrollView */
	private void findContentViews() {
		int count = getChildCount();
		// Three children means header, at least one XML child and footer.
		if (count < 3) {
			throw new IllegalArgumentException("this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
		}
		// count - 1 skips the footer, which is last; if several views of one kind exist, the last
		// one wins.
		for (int i = 0; i < count - 1; i++) {
			View view = getChildAt(i);
			if (view instanceof AdapterView) {
				adapterView = (AdapterView) view;
			}
			if (view instanceof ScrollView) {
				scrollView = (ScrollView) view;
			}
		}
		if (adapterView == null && scrollView == null) {
			throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
		}
	}

	/**
	 * header view top margin status
	 */
	private int getHeaderTopMargin() {
		// The header's top margin is the one scroll offset of the whole layout: -headerHeight is
		// at rest, and more negative values shift the content and footer up.
		return ((LayoutParams) headerView.getLayoutParams()).topMargin;
	}

	/**
	 * set header top margin
	 * @param topMargin the margin of top
	 */
	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.topMargin = topMargin;
		headerView.setLayoutParams(params);
		// setLayoutParams requests the new layout, and invalidate asks for the redraw.
		invalidate();
	}

	@Override
	protected void onFinishInflate() {
		// Runs after the XML children are added, so the footer lands last; findContentViews must
		// come after this addView because it skips the final child.
		super.onFinishInflate();
		// footer view
		footerView = inflater.inflate(R.layout.refresh_footer, this, false);
		footerArrow = (ImageView) footerView.findViewById(R.id.pull_to_load_image);
		footerText = (TextView) footerView.findViewById(R.id.pull_to_load_text);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_load_progress);

		// footer view must measure
		measureView(footerView);
		footerHeight = footerView.getMeasuredHeight();

		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, footerHeight);
		addView(footerView, params);
		findContentViews();
	}

	public void onFooterRefreshComplete() {
		// The footer is revealed by pushing the header margin below -headerHeight, so ending a
		// footer load resets the header margin.
		setHeaderTopMargin(-headerHeight);
		footerArrow.setVisibility(View.VISIBLE);
		footerArrow.setImageResource(R.drawable.ic_pulltorefresh_arrow_up);
		footerText.setText(R.string.pull_to_refresh_footer_pull_label);
		footerProgress.setVisibility(View.GONE);
		footerState = PULL_TO_REFRESH;
	}

	public void onHeaderRefreshComplete() {
		setHeaderTopMargin(-headerHeight);
		headerArrow.setVisibility(View.VISIBLE);
		headerArrow.setImageResource(R.drawable.ic_pulltorefresh_arrow);
		headerText.setText(R.string.pull_to_refresh_pull_label);
		headerProgress.setVisibility(View.GONE);
		headerState = PULL_TO_REFRESH;
	}

	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		// The label is set first, so the new time is already in place when the header is hidden
		// again.
		setLastUpdated(lastUpdated);
		onHeaderRefreshComplete();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean isIntercept = false;
		// Raw screen Y keeps deltas stable while this layout itself moves under the finger.
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// lastY is set only on DOWN here, so during interception deltaY measures the whole
			// drag from the first touch.
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - lastY;
			// No new pull starts while either end is loading.
			if (headerState == REFRESHING || footerState == REFRESHING) {
				break;
			}

			if (adapterView != null) {
				if (deltaY > 0) {
					// pull down to refresh when the first item view is displayed.
					View child = adapterView.getChildAt(0);
					// An empty list has no child, so nothing is intercepted.
					if (child == null) {
						isIntercept = false;
						break;
					} else {
						if (adapterView.getFirstVisiblePosition() == 0 && child.getTop() == 0) {
							isIntercept = true;
							pullDirection = PULL_DOWN_STATE;
							break;
						} else {
							int top = child.getTop();
							int padding = adapterView.getPaddingTop();
							// A top padding still counts as the top, with 8 px slack: paddingTop
							// 10 and child top 14 give |14 - 10| = 4, which intercepts.
							if (adapterView.getFirstVisiblePosition() == 0 && Math.abs(top - padding) <= 8) {
								isIntercept = true;
								pullDirection = PULL_DOWN_STATE;
								break;
							} else {
								isIntercept = false;
							}
						}
					}
				} else if (deltaY < 0) {
					View lastChild = adapterView.getChildAt(adapterView.getChildCount() - 1);
					if (lastChild == null) {
						isIntercept = false;
						break;
					} else {
						// pull up to refresh when the last item is displayed.
						if (lastChild.getBottom() <= getHeight() && adapterView.getLastVisiblePosition() == adapterView.getCount() - 1) {
							isIntercept = true;
							pullDirection = PULL_UP_STATE;
							break;
						} else {
							isIntercept = false;
						}
					}
				}
			}

			// Also runs when a list check did not intercept, because only the intercepting
			// branches break out early.
			if (scrollView != null) {
				View child = scrollView.getChildAt(0);
				if (deltaY > 0 && scrollView.getScrollY() == 0) {
					isIntercept = true;
					pullDirection = PULL_DOWN_STATE;
				} else if (deltaY < 0 && child.getMeasuredHeight() <= getHeight() + scrollView.getScrollY()) {
					isIntercept = true;
					pullDirection = PULL_UP_STATE;
				} else {
					isIntercept = false;
				}
			}
			break;
		default:
			break;
		}
		// Returning true sends the rest of the gesture to this layout's onTouchEvent.
		return isIntercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (touchLocked) {
			return true;
		}

		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int topMargin = getHeaderTopMargin();
			// Only an upward pull acts on release; a downward pull leaves the margin as it is.
			if (pullDirection == PULL_UP_STATE) {
				// The DataUtils flags gate both the drag and the release, so while they are off
				// the footer never moves.
				if (DataUtils.isUpdateConments && !DataUtils.isLoading) {
					// With headerHeight 100 and footerHeight 60, a margin of -160 or lower means
					// the footer is fully shown and a load starts.
					if (Math.abs(topMargin) >= headerHeight + footerHeight) {
						footerState = REFRESHING;
						// load the more data
						setHeaderTopMargin(-(headerHeight + footerHeight));
						footerArrow.setVisibility(View.GONE);
						footerArrow.clearAnimation();
						footerArrow.setImageDrawable(null);
						footerProgress.setVisibility(View.VISIBLE);
						footerText.setText(R.string.pull_to_refresh_footer_refreshing_label);
						if (footerRefreshListener != null) {
							footerRefreshListener.onFooterRefresh(this);
						}
					} else {
						// A release short of the threshold snaps back to rest.
						setHeaderTopMargin(-headerHeight);
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - lastY;
			if (pullDirection == PULL_DOWN_STATE) {
				Log.i(TAG, " pull down!parent view move!");
			} else if (pullDirection == PULL_UP_STATE) {
				if (DataUtils.isUpdateConments && !DataUtils.isLoading) {
					Log.i(TAG, "pull up!parent view move!");
					LayoutParams params = (LayoutParams) headerView.getLayoutParams();
					// Finger movement is damped to 30 percent.
					float scroll = params.topMargin + deltaY * 0.3f;
					// the pulling state if done in 3 ways
					int threshold = 0;
					// A downward finger move while the footer is still hidden changes nothing.
					if (deltaY > 0 && pullDirection == PULL_UP_STATE && Math.abs(params.topMargin) <= headerHeight) {
						threshold = params.topMargin;
					} else if (deltaY < 0 && pullDirection == PULL_DOWN_STATE && Math.abs(params.topMargin) >= headerHeight) {
						threshold = params.topMargin;
					} else if ((int) scroll == params.topMargin) {
						// less than a pixel: keep the start point so the moves add up
						threshold = params.topMargin;
						// With margin -100 and deltaY -3, the damped -100.9 truncates to -100, so
						// y is rewound and the next move measures from the older point.
						y = lastY;
					} else {
						// update the margin state,and refresh the view
						params.topMargin = Math.min((int) scroll, -headerHeight);
						headerView.setLayoutParams(params);
						invalidate();
						threshold = params.topMargin;
					}

					// change the state of the pull
					if (Math.abs(threshold) >= headerHeight + footerHeight && footerState != RELEASE_TO_REFRESH) {
						footerText.setText(R.string.pull_to_refresh_footer_release_label);
						footerArrow.clearAnimation();
						footerArrow.startAnimation(rotateUpAnimation);
						footerState = RELEASE_TO_REFRESH;
					} else if (Math.abs(threshold) < headerHeight + footerHeight && footerState != PULL_TO_REFRESH) {
						footerArrow.clearAnimation();
						// The arrow turns back only when leaving the release state.
						if (footerState == RELEASE_TO_REFRESH) {
							footerArrow.startAnimation(rotateDownAnimation);
						}
						footerText.setText(R.string.pull_to_refresh_footer_pull_label);
						footerState = PULL_TO_REFRESH;
					}
				}
			}
			// Unlike onInterceptTouchEvent, lastY advances on each MOVE here, so deltaY is
			// measured per move.
			lastY = y;
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * last update time
	 * @param lastUpdated the text of the update time label
	 */
	public void setLastUpdated(CharSequence lastUpdated) {
		// A null value hides the label instead of leaving an empty line.
		if (lastUpdated != null) {
			lastUpdatedText.setVisibility(View.VISIBLE);
			lastUpdatedText.setText(lastUpdated);
		} else {
			lastUpdatedText.setVisibility(View.GONE);
		}
	}

	/**
	 * set footerRefreshListener
	 * @param footerRefreshListener OnFooterRefreshListener
	 */
	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		this.footerRefreshListener = footerRefreshListener;
	}

	/**
	 * set headerRefreshListener
	 * @param headerRefreshListener OnHeaderRefreshListener
	 */
	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		this.headerRefreshListener = headerRefreshListener;
	}

	/**
	 * Called when a release past the footer threshold starts a load.
	 */
	public interface OnFooterRefreshListener {

		public void onFooterRefresh(PullToRefreshViewForScroll view);
	}

	public interface OnHeaderRefreshListener {

		public void onHeaderRefresh(PullToRefreshViewForScroll view);
	}
}
