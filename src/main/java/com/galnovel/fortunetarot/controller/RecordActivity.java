/*
 * Shows a pull-to-refresh list of saved records, filtered by one matrix id or covering all
 * records. RecordPresenter does the requests and calls back through the RecordListView methods
 * below. matrixId is kept as a string from the launching intent and parsed by getMid, with -2 as
 * the fallback. A top menu switches between the filtered view and the all-records view, or clears
 * records. Results returned from request 1004 remove or update a single row in place. Load-more
 * stays off until the first page arrives and is turned off again by showNoMore.
 */
package com.galnovel.fortunetarot.controller;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.galnovel.buy.DialogUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.RecordListAdapter;
import com.galnovel.fortunetarot.entity.RecordEntity;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.presenter.RecordPresenter;
import com.galnovel.fortunetarot.view.RecordListView;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.fortunetarot.widget.LoadMoreFooterView;
import com.galnovel.fortunetarot.widget.RefreshHeaderView;
import com.galnovel.fortunetarot.widget.spinnerloading.SpinnerLoading;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;

public class RecordActivity extends BaseActivity implements RecordListView {

    public String matrixName   =   "";
    /**
     * Keeps the matrix id from the launching intent, so switchAction can return to it after
     * showing all records.
     */
    public String originalMatrixId =   "";
    public String matrixId =   "";
    public IRecyclerView recyclerView;
    public LoadMoreFooterView footerView;
    public RefreshHeaderView headerView;
    public RecordListAdapter adapter;

    public SpinnerLoading loadingSpinner;
    public LinearLayout loadingLayout;
    public CustomFontTextView loadingText;

    /**
     * Assigned in createPresenter, which must run before initData and initView use it.
     */
    public RecordPresenter presenter;

    /**
     * A null or non-numeric matrixId makes parseInt throw, and the method then returns -2. For
     * example, "15" gives 15 and "abc" gives -2.
     */
    public int getMid(){
        int  queryid  =    -2;
        try{
            queryid  =   Integer.parseInt(matrixId);
        }catch(Exception e){
            e.printStackTrace();
        }
        return queryid;
    }

    private void updateTitle(){
        String  titleDefault   =   getResources().getString(R.string.record_title_default);
        int queryid =   getMid();
        String title  =  "";
        // Positive ids name the matrix, and id 92 uses matrixName unformatted. Among non-positive
        // ids, -3 gets its own title and every other value, including the -2 fallback, gets the
        // all-records title.
        if(queryid>0){
            if(queryid==92){
                title   =   matrixName;
            }else{
                title   =   String.format(getResources().getString(R.string.record_title), matrixName);
            }
        }else{
            if(queryid == -3){
                title    =   getResources().getString(R.string.record_tarotertitle_all);
            }else{
                title   =   getResources().getString(R.string.record_title_all);
            }
        }
        setTitleText(title);
    }

    @Override
    public int getLayoutId() {

        return R.layout.activity_record;
    }

    @Override
    public void initData() {
        // The matrix id and device identifier must be set on the presenter before the first list
        // request.
        presenter.setMatrixid(getMid());
        presenter.setDeviceIdStr(PublicUtils.getDeviceIdentifier(this));
        presenter.startRequestByCode(RequestCode.REQUEST_RECORD_LIST);
    }

    @Override
    public BasePresenter createPresenter() {
        presenter   =   new RecordPresenter(this);
        return presenter;
    }

    @Override
    public void initView() {
        setBackEnabled(true);
        setTitleBarEnabled(true);

        Intent intent  =   getIntent();
        matrixName   =   intent.getStringExtra("matrixname");
        matrixId  =   intent.getStringExtra("matrixid");
        originalMatrixId    =    matrixId;

        setRightMenu(R.mipmap.record_top_menu_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current getMid value is passed so the menu can reflect whether a single
                // matrix or all records is shown. The id of the clicked view picks switch or
                // clear.
                DialogUtils.getInstance().showRecordMenu(getMid(),RecordActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(view.getId()== com.galnovel.buy.R.id.tv_switch){
                            switchAction();
                        }else if(view.getId()== com.galnovel.buy.R.id.tv_clear){
                            clearAction();
                        }
                    }
                }).show();

            }
        });

        updateTitle();
        recyclerView    =   (IRecyclerView)findView(R.id.iRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        if(adapter==null){
            adapter=new RecordListAdapter(this);
        }
        // Load-more starts off and is turned on by showRefreshData once the first page has
        // arrived.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setRefreshEnabled(true);
        footerView   =   new LoadMoreFooterView(this);
        recyclerView.setLoadMoreFooterView(footerView);
        headerView   =   new RefreshHeaderView(this);
        recyclerView.setRefreshHeaderView(headerView);
        recyclerView.setIAdapter(adapter);
        //刷新
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the presenter and hides the footer before requesting, the same sequence
                // as refresh().
                presenter.reset();
                footerView.setStatus(LoadMoreFooterView.Status.GONE);
                presenter.startRequestByCode(RequestCode.REQUEST_RECORD_LIST);
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests another page only when the footer allows it and at least one row is
                // already shown.
                if(footerView.canLoadMore()&&adapter.getItemCount()>0){
                    footerView.setStatus(LoadMoreFooterView.Status.LOADING);
                    presenter.startRequestByCode(RequestCode.REQUEST_RECORD_LIST);
                }
            }
        });

        loadingSpinner  =   (SpinnerLoading)findView(R.id.spinnerLoading);
        loadingLayout   =   (LinearLayout)findView(R.id.ll_loading);
        loadingText =   (CustomFontTextView) findView(R.id.tv_loading);
    }

    public void switchAction(){
        // Toggles between a single matrix and -2. If the original id is "15", one call shows "-2"
        // and the next shows "15" again. A non-positive original id stays the same.
        if(getMid()>0){
            matrixId    =    "-2";
        }else{
            matrixId    =   originalMatrixId;
        }
        // Hides the list and shows the spinner until showRefreshData or an error view replaces
        // them.
        recyclerView.setVisibility(View.INVISIBLE);
        showLoadingView();
        presenter.setMatrixid(getMid());
        presenter.setDeviceIdStr(PublicUtils.getDeviceIdentifier(this));
        refresh();
    }

    /**
     * Forwards the dialog's confirm click to the private sendClearRequest.
     */
    public static void clearFromDialog(RecordActivity activity,int mid){
        activity.sendClearRequest(mid);
    }
    public void clearAction(){
        // Does nothing when the list is empty. The confirm message depends on the id: positive,
        // -3, or anything else.
        if(adapter.recordSize()>0){
            // Captured when the dialog opens, so a later switchAction does not change which
            // records are cleared.
            final int mid  =   getMid();
            String content  =   mid>0?getResources().getString(R.string.record_clearmatrix_content_tip):(mid==-3?getResources().getString(R.string.record_cleartaroter_content_tip):getResources().getString(R.string.record_clearall_content_tip));
            DialogUtils.getInstance().showInfoDialog(this, getResources().getString(R.string.record_clear_title_tip),
                    content, getResources().getString(R.string.public_confirm_tip), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clearFromDialog(RecordActivity.this,mid);
                        }
                    }).show();
        }
    }

    private void sendClearRequest(int matrixid){
        presenter.setClearMatrixid(matrixid);
        // Record id 0 with action type 1 asks for a bulk clear by matrix id instead of removing a
        // single record.
        presenter.setRecordid(0);
        presenter.setActiontype(1);
        presenter.setDeviceIdStr(PublicUtils.getDeviceIdentifier(RecordActivity.this));
        presenter.startRequestByCode(RequestCode.REQUEST_RECORD_CLEAR);
        // Switches to the empty view right away, without waiting for the clear request to answer.
        recyclerView.setVisibility(View.INVISIBLE);
        showNoContentView();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1004 is handled. Result 1 removes the returned record and result 2 updates
        // its fields in place; both read data without a null check.
        if(resultCode== 1){
            if(requestCode==1004){
                int recordId    =   data.getIntExtra("recordid",0);
                int adapterSize =   adapter.clearOne(String.valueOf(recordId));
                // clearOne returns the remaining row count; when it reaches 0, the empty-state
                // view replaces the list.
                if(adapterSize==0){
                    recyclerView.setVisibility(View.INVISIBLE);
                    showNoContentView();
                }
            }
        }else if(resultCode==2){
            if(requestCode==1004){
                int recordId    =   data.getIntExtra("recordid",0);
                String biji = data.getStringExtra("biji");
                int ismodifybiji = data.getIntExtra("ismodifybiji", 0);
                String question = data.getStringExtra("question");
                String status = data.getStringExtra("status");
                int iszixun = data.getIntExtra("iszixun", 0);
                String tarottypename = data.getStringExtra("tarottypename");
                String tarottype  =  data.getStringExtra("tarottype");
                adapter.modifyInfo(String.valueOf(recordId),ismodifybiji,biji,iszixun,tarottype,tarottypename,question,status);
            }
        }
    }


    /**
     * Resets the presenter and hides the footer before requesting, as in the pull-to-refresh
     * listener.
     */
    public void refresh(){
        presenter.reset();
        footerView.setStatus(LoadMoreFooterView.Status.GONE);
        presenter.startRequestByCode(RequestCode.REQUEST_RECORD_LIST);
    }

    @Override
    public void stopRefresh() {
        recyclerView.setRefreshing(false);
    }

    @Override
    public void showLoadingView() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        loadingSpinner.setVisibility(View.VISIBLE);
        loadingText.setText(R.string.tarot_loading);
    }

    @Override
    public void hideNoContentView() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void showNoContentView() {
        updateTitle();
        loadingLayout.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        loadingSpinner.setVisibility(View.GONE);
        loadingText.setText(R.string.record_no_tip);
    }

    @Override
    public void showErrorView() {
        // Clears the footer and refresh spinner so only the reload prompt stays visible.
        footerView.setStatus(LoadMoreFooterView.Status.GONE);
        recyclerView.setRefreshing(false);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        loadingSpinner.setVisibility(View.GONE);
        loadingText.setText(R.string.tarot_clickreload);
        // Tapping the prompt shows the spinner and requests the list again. Each call replaces the
        // previous listener.
        loadingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingView();
                refresh();
            }
        });
    }

    @Override
    public void showRefreshData(ArrayList<RecordEntity> entityList) {
        recyclerView.setVisibility(View.VISIBLE);
        updateTitle();
        stopRefresh();
        adapter.setData(entityList,false);
        // Turns load-more on now that a first page exists, so onLoadMore can fire.
        recyclerView.setLoadMoreEnabled(true);
    }

    @Override
    public void showLoadMoreData(final ArrayList<RecordEntity> entityList) {
        // Waits 500 ms on the footer before hiding it and appending the page to the existing rows.
        footerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopLoadMore();
                adapter.setData(entityList,true);
            }
        },500);
    }

    @Override
    public void showNoMore() {
        footerView.setStatus(LoadMoreFooterView.Status.THE_END);
        // Shows the end marker and disables load-more, so no further page requests are sent until
        // the next refresh.
        recyclerView.setLoadMoreEnabled(false);

    }

    @Override
    public void stopLoadMore() {
        footerView.setStatus(LoadMoreFooterView.Status.GONE);
    }
}
