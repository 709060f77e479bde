/*
 * Moves the header, the content and the footer together by changing one value, the header's top
 * margin. That margin is minus the header height while idle, rises toward 0 on a pull down, and
 * falls below minus (header + footer) height on a pull up. onInterceptTouchEvent takes a drag away
 * from the content only at the matching edge and only while nothing is refreshing. onTouchEvent
 * then moves the margin, switches the header or footer between its pull and release labels, and on
 * release either starts a refresh or snaps the margin back. Callers end a refresh with
 * onHeaderRefreshComplete or onFooterRefreshComplete, which also let new pulls be intercepted
 * again.
 */
package com.galnovel.publicutils.views;

import android.content.Context;
import android.util.AttributeSet;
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

import com.galnovel.publicutils.R;

/**
 * Vertical container: header, an AdapterView or ScrollView, footer. The header is hidden by a
 * negative top margin; pulling down grows the margin to show it, pulling up shrinks it to show the
 * footer. Releasing past a full header/footer starts that side's refresh.
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * These values are shared by headerState and footerState, while PULL_UP_STATE and
	 * PULL_DOWN_STATE are the values of pullDirection.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;

	/**
	 * Raw screen y of the last touch that counted, compared with each new move to get the finger's
	 * travel.
	 */
	private int lastY;
	private View headerView;
	private View footerView;
	private AdapterView<?> adapterView;
	private ScrollView scrollView;
	private int headerHeight;
	private int footerHeight;
	private int headerState = PULL_TO_REFRESH;
	private int footerState = PULL_TO_REFRESH;
	/**
	 * Set when a drag is intercepted; it decides how moves are clamped and what release does.
	 */
	private int pullDirection;
	/** which pulls are allowed: see draggable, pullDownOnly, pullUpOnly */
	private boolean pullDownEnabled = true;
	private boolean pullUpEnabled = true;

	private ImageView headerArrow;
	private ImageView footerArrow;
	private ProgressBar headerProgress;
	private ProgressBar footerProgress;
	private TextView headerText;
	private TextView footerText;
	private RotateAnimation rotateUpAnimation;
	private RotateAnimation rotateDownAnimation;
	private OnHeaderRefreshListener headerRefreshListener;
	private OnFooterRefreshListener footerRefreshListener;
	private LayoutInflater inflater;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		// The arrow turns over when the release threshold is crossed and back when it is left;
		// setFillAfter keeps it at the final angle.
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
		headerProgress = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
		// Measured before it is attached, so its height is known for the hiding margin and the
		// thresholds.
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
		// A negative margin equal to the header's height lifts it just out of sight above the
		// content.
		params.topMargin = -headerHeight;
		addView(headerView, params);
	}

	private static void measureView(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// With a parent spec of 0, MATCH_PARENT or WRAP_CONTENT give an unspecified width, while a
		// fixed width stays exact.
		int width = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int height = params.height > 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(width, height);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Added here, after the XML children, so the footer is the last child below the content;
		// the header, added in init, is always child 0.
		footerView = inflater.inflate(R.layout.refresh_footer, this, false);
		footerArrow = (ImageView) footerView.findViewById(R.id.pull_to_load_image);
		footerText = (TextView) footerView.findViewById(R.id.pull_to_load_text);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_load_progress);
		measureView(footerView);
		footerHeight = footerView.getMeasuredHeight();
		addView(footerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerHeight));
		// the content is a child between header and footer
		for (int i = 1; i < getChildCount() - 1; i++) {
			View view = getChildAt(i);
			if (view instanceof AdapterView) {
				adapterView = (AdapterView<?>) view;
			}
			if (view instanceof ScrollView) {
				scrollView = (ScrollView) view;
			}
		}
		// The edge checks in touch handling need one of these; if several children qualify, the
		// last one found is used.
		if (adapterView == null && scrollView == null) {
			throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
		}
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) headerView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.topMargin = topMargin;
		// Setting the params again requests a new layout, which moves the content and the footer
		// along with the header.
		headerView.setLayoutParams(params);
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only the position is recorded on down; a later move decides whether this container
			// takes over.
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - lastY;
			// No new pull starts while either side is refreshing, so the child keeps the gesture.
			if (headerState == REFRESHING || footerState == REFRESHING) {
				return false;
			}
			if (deltaY > 0 && pullDownEnabled && isContentAtTop()) {
				pullDirection = PULL_DOWN_STATE;
				// Returning true takes the rest of the gesture from the child, and the following
				// events go to onTouchEvent.
				return true;
			}
			if (deltaY < 0 && pullUpEnabled && isContentAtBottom()) {
				pullDirection = PULL_UP_STATE;
				return true;
			}
			break;
		}
		return false;
	}

	private boolean isContentAtTop() {
		if (adapterView != null) {
			View child = adapterView.getChildAt(0);
			return child != null && adapterView.getFirstVisiblePosition() == 0
					&& Math.abs(child.getTop() - adapterView.getPaddingTop()) <= 8;
		}
		return scrollView.getScrollY() == 0;
	}

	private boolean isContentAtBottom() {
		if (adapterView != null) {
			View lastChild = adapterView.getChildAt(adapterView.getChildCount() - 1);
			// Both the last item must be the one shown and its bottom must fit inside the list; an
			// empty list never counts.
			return lastChild != null && lastChild.getBottom() <= adapterView.getHeight()
					&& adapterView.getLastVisiblePosition() == adapterView.getCount() - 1;
		}
		View child = scrollView.getChildAt(0);
		// The end is reached when the child's height fits within the visible height plus scrollY:
		// a child of 1500 in a view of 800 counts from scrollY 700.
		return child != null && child.getMeasuredHeight() <= scrollView.getHeight() + scrollView.getScrollY();
	}

	/** Only drags taken over in onInterceptTouchEvent move anything; a DOWN no child took is refused. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return false;
		}
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int topMargin = getHeaderTopMargin();
			if (pullDirection == PULL_DOWN_STATE) {
				// A margin of 0 or more means the whole header came into view.
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-headerHeight);
				}
			} else if (Math.abs(topMargin) >= headerHeight + footerHeight) {
				footerRefreshing();
			} else {
				setHeaderTopMargin(-headerHeight);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if ((int) (getHeaderTopMargin() + (y - lastY) * 0.3f) == getHeaderTopMargin()) {
				// under a pixel: lastY stays, so slow moves add up
				break;
			}
			// The clamped new margin; the label and state checks below use it.
			int newTopMargin = changeHeaderTopMargin(y - lastY);
			if (pullDirection == PULL_DOWN_STATE) {
				// The state check makes each crossing of 0 flip the arrow once, rather than
				// restarting the animation on every move.
				if (newTopMargin >= 0 && headerState != RELEASE_TO_REFRESH) {
					headerText.setText(R.string.pull_to_refresh_release_label);
					headerArrow.clearAnimation();
					headerArrow.startAnimation(rotateUpAnimation);
					headerState = RELEASE_TO_REFRESH;
				} else if (newTopMargin < 0 && headerState == RELEASE_TO_REFRESH) {
					headerText.setText(R.string.pull_to_refresh_pull_label);
					headerArrow.clearAnimation();
					headerArrow.startAnimation(rotateDownAnimation);
					headerState = PULL_TO_REFRESH;
				}
			} else {
				// The same once-per-crossing switch as for the header, using the full footer
				// threshold.
				if (Math.abs(newTopMargin) >= headerHeight + footerHeight && footerState != RELEASE_TO_REFRESH) {
					footerText.setText(R.string.pull_to_refresh_footer_release_label);
					footerArrow.clearAnimation();
					footerArrow.startAnimation(rotateUpAnimation);
					footerState = RELEASE_TO_REFRESH;
				} else if (Math.abs(newTopMargin) < headerHeight + footerHeight && footerState == RELEASE_TO_REFRESH) {
					footerText.setText(R.string.pull_to_refresh_footer_pull_label);
					footerArrow.clearAnimation();
					footerArrow.startAnimation(rotateDownAnimation);
					footerState = PULL_TO_REFRESH;
				}
			}
			// lastY advances only after a move that changed the margin.
			lastY = y;
			break;
		}
		return true;
	}

	/**
	 * Moves the header margin by 30% of the finger move; a pull never crosses back past the hidden
	 * position into the other direction.
	 */
	private int changeHeaderTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		// Example: a margin of -60 and a 40 px drag down give -48.
		int topMargin = (int) (params.topMargin + deltaY * 0.3f);
		if (pullDirection == PULL_UP_STATE && topMargin > -headerHeight) {
			topMargin = -headerHeight;
		} else if (pullDirection == PULL_DOWN_STATE && topMargin < -headerHeight) {
			topMargin = -headerHeight;
		}
		setHeaderTopMargin(topMargin);
		return topMargin;
	}

	private void headerRefreshing() {
		headerState = REFRESHING;
		// Margin 0 keeps the whole header shown; headerState stays REFRESHING, which blocks new
		// pulls, until onHeaderRefreshComplete.
		setHeaderTopMargin(0);
		headerArrow.clearAnimation();
		headerArrow.setVisibility(View.GONE);
		headerProgress.setVisibility(View.VISIBLE);
		headerText.setText(R.string.pull_to_refresh_refreshing_label);
		if (headerRefreshListener != null) {
			headerRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		footerState = REFRESHING;
		// Holds the column shifted up so the whole footer stays in view during the refresh.
		setHeaderTopMargin(-(headerHeight + footerHeight));
		footerArrow.clearAnimation();
		footerArrow.setVisibility(View.GONE);
		footerProgress.setVisibility(View.VISIBLE);
		footerText.setText(R.string.pull_to_refresh_footer_refreshing_label);
		if (footerRefreshListener != null) {
			footerRefreshListener.onFooterRefresh(this);
		}
	}

	/** Shows the header refreshing and calls the header listener, as a finished pull down would. */
	public void autoHeadRefresh() {
		headerRefreshing();
	}

	public void onHeaderRefreshComplete() {
		// Hides the header again; resetting the state lets onInterceptTouchEvent accept new pulls.
		setHeaderTopMargin(-headerHeight);
		headerArrow.setVisibility(View.VISIBLE);
		headerText.setText(R.string.pull_to_refresh_pull_label);
		headerProgress.setVisibility(View.GONE);
		headerState = PULL_TO_REFRESH;
	}

	public void onFooterRefreshComplete() {
		// The footer is revealed through the header's margin, so hiding it means restoring the
		// header's hidden margin.
		setHeaderTopMargin(-headerHeight);
		footerArrow.setVisibility(View.VISIBLE);
		footerText.setText(R.string.pull_to_refresh_footer_pull_label);
		footerProgress.setVisibility(View.GONE);
		footerState = PULL_TO_REFRESH;
	}

	/** true: both pulls allowed; false: none. */
	public void draggable(boolean enabled) {
		pullDownEnabled = enabled;
		pullUpEnabled = enabled;
	}

	public void pullDownOnly() {
		pullDownEnabled = true;
		pullUpEnabled = false;
	}

	public void pullUpOnly() {
		pullDownEnabled = false;
		pullUpEnabled = true;
	}

	public View getmHeaderView() {
		return headerView;
	}

	public View getmFooterView() {
		return footerView;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		this.headerRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		this.footerRefreshListener = footerRefreshListener;
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}
}
