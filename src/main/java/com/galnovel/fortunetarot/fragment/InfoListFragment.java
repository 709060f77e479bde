/*
 * Shows one news category as a pull-to-refresh, load-more list. The "type" argument is set in
 * setArguments before onCreate, so createPresenter can hand it to the presenter. onViewCreated
 * shows the loading layout and starts the first REQUEST_INFO_LIST, and the presenter answers
 * through the show and stop callbacks. Load-more is off until the first refresh delivers data, and
 * is turned off again by showNoMore. refresh resets the presenter before asking again, so paging
 * starts from scratch.
 */
package com.galnovel.fortunetarot.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.InfoListAdapter;
import com.galnovel.fortunetarot.entity.InfoEntity;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.presenter.InfoListPresenter;
import com.galnovel.fortunetarot.view.InfoListView;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.fortunetarot.widget.LoadMoreFooterView;
import com.galnovel.fortunetarot.widget.RefreshHeaderView;
import com.galnovel.fortunetarot.widget.spinnerloading.SpinnerLoading;

import java.util.ArrayList;

/**
 * One news page (argument "type" 0-4): the list of its items, paged (1002).
 */
public class InfoListFragment extends BaseFragment implements InfoListView {

    public InfoListPresenter presenter;
    public InfoListAdapter adapter;
    public IRecyclerView recycler;
    public LoadMoreFooterView loadMoreFooter;
    public SpinnerLoading spinner;
    public LinearLayout noContentLayout;
    public CustomFontTextView loadingText;
    public int type;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // The type is read here, not in onCreate, so it is known when createPresenter runs; args
        // must not be null.
        type = args.getInt("type");
    }

    @Override
    public BasePresenter createPresenter() {
        presenter = new InfoListPresenter(this);
        presenter.setType(type);
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_record, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recycler = findView(view, R.id.iRecyclerView);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new InfoListAdapter(getActivity());
        // Load-more stays off until showRefreshData turns it on, so the footer cannot ask for a
        // next page before a first page exists.
        recycler.setLoadMoreEnabled(false);
        recycler.setRefreshEnabled(true);
        loadMoreFooter = new LoadMoreFooterView(getActivity());
        recycler.setLoadMoreFooterView(loadMoreFooter);
        recycler.setRefreshHeaderView(new RefreshHeaderView(getActivity()));
        recycler.setIAdapter(adapter);
        recycler.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        recycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The footer state and a non-empty adapter both gate the request, so a load
                // already running or an empty list starts no second request.
                if (loadMoreFooter.canLoadMore() && adapter.getItemCount() > 0) {
                    loadMoreFooter.setStatus(LoadMoreFooterView.Status.LOADING);
                    presenter.startRequestByCode(RequestCode.REQUEST_INFO_LIST);
                }
            }
        });
        spinner = findView(view, R.id.spinnerLoading);
        noContentLayout = findView(view, R.id.ll_loading);
        loadingText = findView(view, R.id.tv_loading);
        // The loading layout is shown before the first request; in this class only
        // hideNoContentView hides it again.
        showLoadingView();
        presenter.startRequestByCode(RequestCode.REQUEST_INFO_LIST);
    }

    @Override
    public void refresh() {
        // The presenter is reset before the new request, so paging starts over; the footer is
        // hidden meanwhile.
        presenter.reset();
        loadMoreFooter.setStatus(LoadMoreFooterView.Status.GONE);
        presenter.startRequestByCode(RequestCode.REQUEST_INFO_LIST);
    }

    @Override
    public void showRefreshData(ArrayList<InfoEntity> list) {
        stopRefresh();
        // A refresh passes false and a load-more passes true, and each refresh turns load-more
        // back on after showNoMore.
        adapter.setData(list, false);
        recycler.setLoadMoreEnabled(true);
    }

    @Override
    public void showLoadMoreData(ArrayList<InfoEntity> list) {
        stopLoadMore();
        adapter.setData(list, true);
    }

    @Override
    public void showErrorView() {
        // An error stops both the refresh header and the footer, then shows a reload text.
        loadMoreFooter.setStatus(LoadMoreFooterView.Status.GONE);
        recycler.setRefreshing(false);
        noContentLayout.setVisibility(View.VISIBLE);
        spinner.setVisibility(View.GONE);
        loadingText.setText(R.string.tarot_clickreload);
        // Tapping the reload text shows the spinner again and repeats the whole refresh.
        loadingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingView();
                refresh();
            }
        });
    }

    @Override
    public void showLoadingView() {
        noContentLayout.setVisibility(View.VISIBLE);
        spinner.setVisibility(View.VISIBLE);
        loadingText.setText(R.string.tarot_loading);
    }

    @Override
    public void stopRefresh() {
        recycler.setRefreshing(false);
    }

    @Override
    public void stopLoadMore() {
        loadMoreFooter.setStatus(LoadMoreFooterView.Status.GONE);
    }

    @Override
    public void showNoMore() {
        // The end state stays until the next refresh; load-more is off meanwhile.
        loadMoreFooter.setStatus(LoadMoreFooterView.Status.THE_END);
        recycler.setLoadMoreEnabled(false);
    }

    @Override
    public void hideNoContentView() {
        noContentLayout.setVisibility(View.GONE);
    }

    @Override
    public void showNoContentView() {
        // With no content the spinner is hidden and the layout shows the no-content text instead.
        noContentLayout.setVisibility(View.VISIBLE);
        spinner.setVisibility(View.GONE);
        loadingText.setText(R.string.wenda_no_tip);
    }
}
