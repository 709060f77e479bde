/*
 * Wraps the adapter given to setIAdapter so that row 0 holds the refresh header's frame and the
 * last row holds the load-more footer's frame. The inner adapter's rows sit between them, shifted
 * by one position. A scroll that shows one of the last two rows asks the load-more listener for
 * more.
 */
package com.aspsine.irecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the IRecyclerView library (not served by any registry): a RecyclerView whose
 * adapter gets a refresh header row and a load-more footer row; showing the adapter's last row
 * asks for more, setRefreshing(true) asks for a refresh.
 */
public class IRecyclerView extends RecyclerView {

    public boolean refreshEnabled;
    public boolean loadMoreEnabled;
    public boolean refreshing;
    public View refreshHeaderView;
    public View loadMoreFooterView;
    public OnRefreshListener onRefreshListener;
    public OnLoadMoreListener onLoadMoreListener;
    public RecyclerView.Adapter iAdapter;
    private final FrameLayout headerFrame;
    private final FrameLayout footerFrame;

    public IRecyclerView(Context context) {
        this(context, null);
    }

    public IRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerFrame = new FrameLayout(context);
        footerFrame = new FrameLayout(context);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LayoutManager lm = getLayoutManager();
                if (loadMoreEnabled && onLoadMoreListener != null && lm instanceof LinearLayoutManager
                        && ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= lm.getItemCount() - 2) {
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setRefreshHeaderView(View view) {
        refreshHeaderView = view;
        headerFrame.removeAllViews();
        headerFrame.addView(view);
        view.setVisibility(GONE);
    }

    public void setLoadMoreFooterView(View view) {
        loadMoreFooterView = view;
        footerFrame.removeAllViews();
        footerFrame.addView(view);
    }

    public View getLoadMoreFooterView() {
        return loadMoreFooterView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /** true shows the header and asks the listener for a refresh; false hides the header. */
    public void setRefreshing(boolean refreshing) {
        // This stub has no touch handling, so dragging the list down never starts a refresh,
        // unlike the library, where pulling the header starts one. Only a call to
        // setRefreshing(true) with refresh enabled and no refresh running reaches the listener.
        boolean start = refreshing && !this.refreshing && refreshEnabled;
        this.refreshing = refreshing;
        if (refreshHeaderView != null) {
            refreshHeaderView.setVisibility(refreshing ? VISIBLE : GONE);
            if (refreshHeaderView instanceof RefreshTrigger) {
                if (refreshing) {
                    ((RefreshTrigger) refreshHeaderView).onRefresh();
                } else {
                    ((RefreshTrigger) refreshHeaderView).onComplete();
                }
            }
        }
        if (start && onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    public RecyclerView.Adapter getIAdapter() {
        return iAdapter;
    }

    public void setIAdapter(final RecyclerView.Adapter adapter) {
        iAdapter = adapter;
        setAdapter(new Wrapper(adapter));
    }

    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    /** The given adapter's rows between the header row and the footer row. */
    private class Wrapper extends RecyclerView.Adapter<ViewHolder> {
        final RecyclerView.Adapter inner;

        Wrapper(RecyclerView.Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return inner.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
                FrameLayout frame = viewType == TYPE_HEADER ? headerFrame : footerFrame;
                if (frame.getParent() != null) {
                    ((ViewGroup) frame.getParent()).removeView(frame);
                }
                frame.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                return new ViewHolder(frame) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type != TYPE_HEADER && type != TYPE_FOOTER) {
                inner.onBindViewHolder(holder, position - 1);
            }
        }
    }
}
