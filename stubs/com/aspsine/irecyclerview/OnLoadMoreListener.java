package com.aspsine.irecyclerview;

/** Stand-in for the IRecyclerView library: end-of-list callback. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
