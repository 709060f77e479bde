/*
 * View callbacks for a paged list of info entities. A refresh delivers its results separately from
 * a load-more, and there are hooks for the error, loading, no-more and empty states.
 */
package com.galnovel.fortunetarot.view;

import com.galnovel.fortunetarot.entity.InfoEntity;

import java.util.ArrayList;

public interface InfoListView extends BaseView {

    void showRefreshData(ArrayList<InfoEntity> list);

    void showLoadMoreData(ArrayList<InfoEntity> list);

    void showErrorView();

    void showLoadingView();

    void stopRefresh();

    void stopLoadMore();

    void showNoMore();

    void hideNoContentView();

    void showNoContentView();
}
