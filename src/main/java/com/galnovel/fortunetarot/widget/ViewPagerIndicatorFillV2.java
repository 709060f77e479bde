/*
 * Draws a horizontally scrolling tab strip of sixth-width labels with a thin flat bar under the
 * current ViewPager page that slides as the pager scrolls. setTitles builds or relabels TextViews
 * in the inflated row. onMeasure caches item width, label height and left padding from the first
 * label, and onDraw places the bar from currentPosition plus pageOffset. Pager callbacks update
 * those fields and redraw, while a label click sets clicked mode so updateSelection moves the
 * pager. setTitles must precede the first measure, setViewPager must run before the bar draws, and
 * the context must be an Activity.
 */
package com.galnovel.fortunetarot.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.util.AndroidUtil;
import com.galnovel.fortunetarot.util.Logger;

import java.util.ArrayList;

/**
 * ViewPagerIndicator
 */
public class ViewPagerIndicatorFillV2 extends HorizontalScrollView implements View.OnClickListener, ViewPager.OnPageChangeListener {
    public String[] titles;
    public Context context;
    public LinearLayout titleLayout;
    public ViewPager viewPager;
    /**
     * Page the bar starts from; while swiping it is the left page of the pair being crossed.
     */
    public int currentPosition;
    public int lastPosition;

    public OnPageChangeListener pageChangeListener;
    public OnItemClickListener itemClickListener;
    public ArrayList<TextView> titleViews;
    public int indicatorHeight;// 指示器的高度
    public float pageOffset;
    public int itemWidth; // 每个item的宽度
    public int paddingLeft;

    public Paint paint;
    public RectF indicatorRect;
    public int indicatorTop;

    /**
     * stateClicked makes updateSelection call setCurrentItem; stateScrolled leaves the pager
     * alone.
     */
    public int selectMode;

    /**
     * Last pager scroll state, checked by onPageSelected against SCROLL_STATE_IDLE.
     */
    public int scrollState;

    public final int stateScrolled = 1;
    public final int stateClicked = 2;
    /**
     * Bottom edge of the bar in this view's coordinates, taken from the first label's measured
     * height.
     */
    public int indicatorBottom;

    public ViewPagerIndicatorFillV2(Context context) {
        super(context);
        init(context);
    }

    public ViewPagerIndicatorFillV2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewPagerIndicatorFillV2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化操作
     */
    private void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.frame_indicator_fill_v2, this);
        titleLayout = (LinearLayout) view.findViewById(R.id.ll_title);

        paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.taoluncolor));
        paint.setAntiAlias(true);
        indicatorRect = new RectF(0, 0, 0, 0);

        // Required because HorizontalScrollView does not draw itself by default, and the bar is
        // painted in onDraw.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * 创建指示器的标题
     */
    private void createTitleViews() {
        titleViews = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            TextView textView = new TextView(context);
            // Every label is a sixth of screen width minus 14dp on each side; e.g. 1080px with
            // 14dp as 42px gives (1080 - 84) / 6 = 166px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    ((AndroidUtil.getScreenParams((Activity) context)[0] - AndroidUtil.dip2px(context,14)*2)/6, LayoutParams.MATCH_PARENT);
            // Size in dip, so it does not follow the user's font scale the way sp would.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(context.getResources()
                    .getColorStateList(R.color.title_color_selector_03));
            textView.setLayoutParams(params);
            textView.setText(titles[i]);
            textView.setTag(i);
            textView.setOnClickListener(this);
            titleLayout.addView(textView);
            titleViews.add(textView);

            // Shows the first label as selected before any page event arrives.
            titleViews.get(0).setSelected(true);
        }
    }

    /**
     * 更新title标题
     */
    private void updateTitles() {
        // Only existing views are relabeled; titles needs at least as many entries as there are
        // labels or indexing throws.
        for (int i = 0; i < titleLayout.getChildCount(); i++) {
            TextView textView = (TextView) titleLayout.getChildAt(i);
            textView.setText(titles[i]);
        }
    }

    @Override
    public void onClick(View v) {
        currentPosition = (int) v.getTag();
        if (itemClickListener != null) {
            // Receives the new and previous index before updateSelection overwrites lastPosition.
            itemClickListener.onItemClick(currentPosition, lastPosition);
        }

        selectMode = stateClicked;
        updateSelection();
    }

    /**
     * 绘制
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }

        // If the adapter now has fewer pages, clamp to the last page and redraw rather than draw
        // past the labels.
        if (currentPosition >= count) {
            viewPager.setCurrentItem(count - 1);
            currentPosition = count - 1;
            invalidate();
            return;
        }

        //绘制横线指示器
        float left = paddingLeft + (currentPosition + pageOffset) * itemWidth;
        Logger.e("current", "" + currentPosition);
        // Bar spans one item from paddingLeft + (currentPosition + pageOffset) * itemWidth; e.g.
        // padding 0, position 2, offset 0.25 and width 166 give 373.5 to 539.5.
        float right = left + itemWidth;
        int bottom = indicatorBottom;
        // A 5px-high bar resting on the labels' bottom edge, drawn with square corners.
        indicatorRect.set(left, bottom-5, right, bottom);
        canvas.drawRoundRect(indicatorRect, 0, 0, paint);
        // Runs on every draw so the selected label follows the bar.
        updateSelection();
    }

    /**
     * 测量
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width and padding are cached only while zero, so the first measure fixes them;
        // titleViews must exist by then.
        if (itemWidth == 0) {
            itemWidth = titleViews.get(0).getMeasuredWidth(); // 每个item的宽度
        }
        // Recomputed on every measure, unlike the zero-guarded values, so the bar follows label
        // height changes.
        indicatorBottom = titleViews.get(0).getMeasuredHeight(); // 每个item的高度
        if (indicatorHeight == 0) {
            indicatorHeight = getTextRect(titles[0], titleViews.get(0)).height() + AndroidUtil.dip2px(context,11); // 指示器的高度
        }
        if (indicatorTop == 0) {
            indicatorTop = (indicatorBottom - indicatorHeight) / 2;
        }
        if (paddingLeft == 0) {
            paddingLeft = getChildAt(0).getPaddingLeft();
        }
    }

    /**
     * 设置监听器
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        Logger.e("state", "" + arg0);
        scrollState = arg0;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scrolled mode keeps updateSelection from calling back into the pager while it reports
        // its own movement.
        currentPosition = position;
        pageOffset = positionOffset;
        selectMode = stateScrolled;
        Logger.e("onPageScrolled", "mPageOffset:" + pageOffset + "| " + position);
        invalidate();
    }


    @Override
    public void onPageSelected(int arg0) {

        Logger.e("onPageSelected", "" + arg0);
        selectMode = stateScrolled;
        // During a swipe onPageScrolled already updates the position, so only an idle pager takes
        // the selected index here.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) { // 防止在点击过程中，少量偏移量
            currentPosition = arg0;
            invalidate();
        }

        if (pageChangeListener != null) {
            pageChangeListener.onPageChanged(arg0);
        }

    }

    /**
     * 获取指定文字的内容大小
     */
    private Rect getTextRect(String str, TextView textView) {
        Rect rect = new Rect();
        TextPaint paint = textView.getPaint();
        paint.getTextBounds(str, 0, str.length(), rect);
        return rect;
    }

    /**
     * ViewPager绑定
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(this);
    }

    public void setTitles(String[] titles) {
        setTitles(titles, false);
    }

    /**
     * 指示器创建or更新
     */
    public void setTitles(String[] titles, boolean isFourColumns) {
        this.titles = titles;
        // Views are created once; later calls only change their text, keeping the widths set at
        // creation.
        if (titleLayout.getChildCount() == 0) {
            createTitleViews();
        } else {
            updateTitles();
        }
        titleLayout.requestLayout();
    }

    public interface OnItemClickListener {
        void onItemClick(int pos, int lastPos);
    }

    public interface OnPageChangeListener {
        void onPageChanged(int pos);
    }

    /**
     * Selects only the label at currentPosition; this strip has no auto-scrolling step.
     */
    private void updateSelection() {
        Logger.e("changeSelected", lastPosition + "| current" + currentPosition);
        for (int i = 0; i < titleViews.size(); i++) {
            titleViews.get(i).setSelected(i == currentPosition);
        }
        if (selectMode == stateClicked) {
            Logger.e("tag", "" + selectMode);
            // Clicked mode pushes the tapped index to the pager so the page follows the label.
            viewPager.setCurrentItem(currentPosition);
        }
        lastPosition = currentPosition;
    }

}
