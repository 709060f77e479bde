/*
 * Footer for a paged list that shows a spinner and status text according to a four-value Status.
 * setStatus stores the state and immediately redraws the child views. The list calls canLoadMore
 * to ask whether a new page request may start. That is allowed only when idle (GONE) or after a
 * failure (ERROR), not while LOADING or after THE_END.
 */
package com.galnovel.fortunetarot.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.widget.spinnerloading.SpinnerLoading;

public class LoadMoreFooterView extends FrameLayout {
    public Status status;
    public View contentView;
    public SpinnerLoading spinner;
    public CustomFontTextView loadingText;

    public enum Status {GONE, LOADING, ERROR, THE_END}

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot true, inflate returns this FrameLayout itself. So hiding contentView
        // hides the whole footer, spinner and text included.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_irecyclerview_load_more_footer_view, this, true);
        spinner = (SpinnerLoading) findViewById(R.id.spinnerLoading);
        loadingText= (CustomFontTextView) findViewById(R.id.tv_loading);
        // The footer starts in GONE, so status is set before updateViews or any caller reads it.
        setStatus(Status.GONE);
    }

    public boolean canLoadMore() {
        // GONE counts as ready, so the first page request is allowed. ERROR allows a retry of the
        // failed page.
        return status == Status.GONE || status == Status.ERROR;
    }

    public LoadMoreFooterView.Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
        updateViews();
    }

    private void updateViews() {
        switch (status) {
            case GONE:
                contentView.setVisibility(View.GONE);
                break;
            case LOADING:
                contentView.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.VISIBLE);
                loadingText.setText("加载中");
                break;
            case ERROR:
                contentView.setVisibility(View.VISIBLE);
                // The error and end states hide the spinner and show only the message text.
                spinner.setVisibility(View.GONE);
                loadingText.setVisibility(VISIBLE);
                loadingText.setText("加载失败");
                break;
            case THE_END:
                contentView.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.GONE);
                loadingText.setVisibility(VISIBLE);
                loadingText.setText("没有更多内容啦");
                break;
        }
    }
}
