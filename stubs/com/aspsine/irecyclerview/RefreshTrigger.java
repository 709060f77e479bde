package com.aspsine.irecyclerview;

/** Stand-in for the IRecyclerView library: what a refresh header is told. */
public interface RefreshTrigger {
    void onStart(boolean automatic, int headerHeight, int finalHeight);

    void onRefresh();

    void onComplete();
}
