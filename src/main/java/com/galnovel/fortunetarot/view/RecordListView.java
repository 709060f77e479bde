/*
 * View callbacks for a paged list of record entities. A refresh delivers its results separately
 * from a load-more, and there are hooks for the error, loading, no-more and empty states.
 */
package com.galnovel.fortunetarot.view;

import com.galnovel.fortunetarot.entity.RecordEntity;

import java.util.ArrayList;

public interface RecordListView extends BaseView {

    void showRefreshData(ArrayList<RecordEntity> list);

    void showLoadMoreData(ArrayList<RecordEntity> list);

    void showErrorView();

    void showLoadingView();

    void stopRefresh();

    void stopLoadMore();

    void showNoMore();

    void hideNoContentView();

    void showNoContentView();
}
