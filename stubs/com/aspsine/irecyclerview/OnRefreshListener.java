package com.aspsine.irecyclerview;

/** Stand-in for the IRecyclerView library (not served by any registry): pull-to-refresh callback. */
public interface OnRefreshListener {
    void onRefresh();
}
