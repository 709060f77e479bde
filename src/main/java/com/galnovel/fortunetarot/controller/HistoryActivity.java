/*
 * Lists today's entries from the history request. createPresenter gives the presenter the current
 * month and day. initData then starts REQUEST_HISTORY, and showHistorys hides the loading layout
 * and hands the list to the adapter.
 */
package com.galnovel.fortunetarot.controller;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.HistoryAdapter;
import com.galnovel.fortunetarot.entity.HistoryEntity;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.presenter.HistoryPresenter;
import com.galnovel.fortunetarot.util.DateUtil;
import com.galnovel.fortunetarot.view.HistoryView;
import com.galnovel.fortunetarot.widget.CustomFontTextView;

import java.util.ArrayList;

/**
 * Today in history: every entry of today's date (1001), grouped by year.
 */
public class HistoryActivity extends BaseActivity implements HistoryView {

    public HistoryPresenter presenter;
    public HistoryAdapter adapter;
    public RecyclerView recyclerView;
    public LinearLayout loadingLayout;
    public CustomFontTextView loadingText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_record;
    }

    @Override
    public BasePresenter createPresenter() {
        // The presenter is kept in a typed field as well as returned, so initData can start its
        // request; BaseActivity calls createPresenter before initData.
        presenter = new HistoryPresenter(this);
        presenter.setMonth(DateUtil.getMonth());
        presenter.setDay(DateUtil.getDay());
        return presenter;
    }

    @Override
    public void initView() {
        setBackEnabled(true);
        setTitleBarEnabled(true);
        setTitleText(getResources().getString(R.string.tarot_history_title));
        recyclerView = (RecyclerView) findView(R.id.iRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new HistoryAdapter(this);
        recyclerView.setAdapter(adapter);
        loadingLayout = (LinearLayout) findView(R.id.ll_loading);
        loadingText = (CustomFontTextView) findView(R.id.tv_loading);
    }

    @Override
    public void initData() {
        presenter.startRequestByCode(RequestCode.REQUEST_HISTORY);
    }

    @Override
    public void showHistorys(ArrayList<HistoryEntity> list) {
        // The loading layout is hidden only once a result arrives.
        loadingLayout.setVisibility(View.GONE);
        adapter.setData(list);
    }
}
