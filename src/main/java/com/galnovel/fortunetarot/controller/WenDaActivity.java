/*
 * Shows a paged list of records in an IRecyclerView, filtered by a matrix id of -3 or -4 that the
 * presenter sends with each list request. Opened from an order page, the id is fixed at -3 and no
 * menu is shown; otherwise the title-bar menu switches between -4 and -3 and reloads the list.
 * RecordPresenter, built with this activity as its RecordListView, runs the list request and
 * drives the list through showRefreshData, showLoadMoreData, showNoMore, showNoContentView and
 * showErrorView. Pull-to-refresh and refresh() reset the presenter before requesting again, and
 * load-more requests further pages. Results under request code 1004 remove or update single rows.
 */
package com.galnovel.fortunetarot.controller;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.galnovel.buy.DialogUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.WenDaListAdapter;
import com.galnovel.fortunetarot.entity.RecordEntity;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.presenter.RecordPresenter;
import com.galnovel.fortunetarot.util.Util;
import com.galnovel.fortunetarot.view.RecordListView;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.fortunetarot.widget.LoadMoreFooterView;
import com.galnovel.fortunetarot.widget.RefreshHeaderView;
import com.galnovel.fortunetarot.widget.spinnerloading.SpinnerLoading;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.zyytarot.TarotGameActivity;

import java.util.ArrayList;

public class WenDaActivity extends BaseActivity implements RecordListView {

    public LinearLayout noContentLayout;
    public CustomFontTextView loadingText;

    public SpinnerLoading spinner;

    public IRecyclerView recycler;

    public WenDaListAdapter adapter;

    public LoadMoreFooterView loadMoreFooter;

    public RecordPresenter presenter;

    public RefreshHeaderView refreshHeader;

    /**
     * Kept as a string; getMid parses it and falls back to -4.
     */
    public String matrixIdStr = "";    //-3：我的/-4：全部

    /**
     * Read from the "isorderpage" extra; when true the id is pinned to -3 and the menu is never
     * added.
     */
    public boolean isOrderPage = false;    //是否从订单页过来的


    public View tarotTiwenView;
    public ImageView tarotTiwenImage;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_record;
    }

    @Override
    public BasePresenter createPresenter() {
        presenter = new RecordPresenter(this);
        return presenter;
    }

    @Override
    public void initView() {
        //设置返回
        setBackVisible(true);
        setTitleVisible(true);

        Intent intent = getIntent();
        isOrderPage = intent.getBooleanExtra("isorderpage",false);

        if(isOrderPage){
            matrixIdStr = "-3";
        }else {
            //设置标题右方菜单按钮
            setRightButton(R.mipmap.record_top_menu_icon, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtils.getInstance().showWenDaMenu(WenDaActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // These ids belong to the menu layout in the com.galnovel.buy
                            // package. tv_switch selects -4 and tv_clear selects -3.
                            if (view.getId() == com.galnovel.buy.R.id.tv_switch) {
                                switchAction(-4);
                            } else if (view.getId() == com.galnovel.buy.R.id.tv_clear) {
                                switchAction(-3);
                            }
                        }
                    }).show();
                }
            });
            matrixIdStr = "-4";
        }

        // Must follow the branch above, because the title is chosen from matrixIdStr.
        updateTitle();

        //提问入口
        tarotTiwenView =  findView(R.id.tarot_tiwen);
        tarotTiwenImage = (ImageView)findView(R.id.tarot_tiwen_imageview);
        // The entry is hidden, though its image still gets a click handler.
        tarotTiwenView.setVisibility(View.GONE);
        //问答
        tarotTiwenImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The device identifier is passed to Util.setJpushAlias before TarotGameActivity
                // is started with fixed extras.
                Util.setJpushAlias(WenDaActivity.this, PublicUtils.getDeviceIdentifier(WenDaActivity.this));

                Intent intent = new Intent(WenDaActivity.this, TarotGameActivity.class);
                intent.putExtra("zhanbutypekey", "1");
                intent.putExtra("matrixid", "91");
                intent.putExtra("is_78mode_key", "1");
                intent.putExtra("isautoopen",true);
                startActivity(intent);
            }
        });

        //recycler
        recycler = (IRecyclerView) findView(R.id.iRecyclerView);
        recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // An adapter that already exists is kept rather than replaced.
        if (adapter == null) {
            adapter = new WenDaListAdapter(this);
        }
        // Load-more stays off until showRefreshData turns it on, so no next page is requested
        // before the first page arrives.
        recycler.setLoadMoreEnabled(false);
        recycler.setRefreshEnabled(true);

        loadMoreFooter = new LoadMoreFooterView(this);
        recycler.setLoadMoreFooterView(loadMoreFooter);

        refreshHeader = new RefreshHeaderView(this);
        recycler.setRefreshHeaderView(refreshHeader);

        recycler.setIAdapter(adapter);

        recycler.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same steps as refresh(): reset the presenter and hide the footer, then request
                // the list again.
                presenter.reset();
                loadMoreFooter.setStatus(LoadMoreFooterView.Status.GONE);
                presenter.startRequestByCode(RequestCode.REQUEST_RECORD_LIST);
            }
        });

        recycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests a page only when the footer reports it can load more and the list
                // already has rows.
                if (loadMoreFooter.canLoadMore() && adapter.getItemCount() > 0) {
                    loadMoreFooter.setStatus(LoadMoreFooterView.Status.LOADING);
                    presenter.startRequestByCode(RequestCode.REQUEST_RECORD_LIST);
                }
            }
        });

        spinner = (SpinnerLoading) findView(R.id.spinnerLoading);
        noContentLayout =  (LinearLayout) findView(R.id.ll_loading);
        loadingText = (CustomFontTextView) findView(R.id.tv_loading);
    }

    private void updateTitle(){
        String title = getResources().getString(R.string.wenda_all_title);
        // Any id other than -3 or -4 keeps the "all" title.
        int mid = getMid();
        if(mid == -3){
            title = getResources().getString(R.string.wenda_wode_title);
        }else if(mid == -4){
            title = getResources().getString(R.string.wenda_all_title);
        }
        setTitleText(title);
    }

    @Override
    public void loadData() {
        // The matrix id and device id must be set before the first list request.
        presenter.setMatrixid(getMid());
        presenter.setDeviceIdStr(PublicUtils.getDeviceIdentifier(this));
        presenter.startRequestByCode(RequestCode.REQUEST_RECORD_LIST);
    }

    public int getMid() {
        // An unparsable string, e.g. "", yields -4.
        int matrixid = -4;
        try {
            matrixid = Integer.parseInt(matrixIdStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return matrixid;
    }


    @Override
    public void showRefreshData(ArrayList<RecordEntity> records) {
        recycler.setVisibility(View.VISIBLE);
        updateTitle();
        stopRefresh();
        // Refresh passes false to setData and load-more passes true; paging is re-enabled after
        // every refresh result.
        adapter.setData(records, false);
        recycler.setLoadMoreEnabled(true);
    }

    @Override
    public void showLoadMoreData(final ArrayList<RecordEntity> records) {
        // Rows from a later page are added and the footer hidden 500 ms after they arrive.
        loadMoreFooter.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopLoadMore();
                adapter.setData(records, true);
            }
        }, 500);
    }

    @Override
    public void showLoadingView() {
        noContentLayout.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        spinner.setVisibility(View.VISIBLE);
        loadingText.setText(R.string.tarot_loading);
    }

    @Override
    public void showNoContentView() {
        updateTitle();
        noContentLayout.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        spinner.setVisibility(View.GONE);
        loadingText.setText(R.string.wenda_no_tip);
    }

    @Override
    public void hideNoContentView() {
        noContentLayout.setVisibility(View.GONE);
    }

    @Override
    public void showNoMore() {
        // Load-more stays off after the last page until the next refresh result turns it back on.
        loadMoreFooter.setStatus(LoadMoreFooterView.Status.THE_END);
        recycler.setLoadMoreEnabled(false);
    }

    @Override
    public void stopRefresh() {
        recycler.setRefreshing(false);
    }

    @Override
    public void stopLoadMore() {
        loadMoreFooter.setStatus(LoadMoreFooterView.Status.GONE);
    }

    public void switchAction(int mid) {
        // Choosing the id already shown does nothing; otherwise the list is hidden behind the
        // loading view while the new list is fetched.
        if(getMid() != mid){
            matrixIdStr = String.valueOf(mid);
            recycler.setVisibility(View.INVISIBLE);
            showLoadingView();
            presenter.setMatrixid(getMid());
            presenter.setDeviceIdStr(PublicUtils.getDeviceIdentifier(WenDaActivity.this));
            refresh();
        }
    }

    public void refresh() {
        presenter.reset();
        loadMoreFooter.setStatus(LoadMoreFooterView.Status.GONE);
        presenter.startRequestByCode(RequestCode.REQUEST_RECORD_LIST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 1 for request 1004 removes the row with the returned record id.
        if(resultCode == 1){
            if(requestCode == 1004){
                int recordid = data.getIntExtra("recordid", 0);
                int index = adapter.clearOne(String.valueOf(recordid));
                // When clearOne returns 0, the list is hidden and the empty view shown.
                if(index == 0){
                    recycler.setVisibility(View.INVISIBLE);
                    showNoContentView();
                }
            }
        }else if(resultCode == 2){
            // Result code 2 for request 1004 passes the returned fields to modifyInfo; missing int
            // extras default to 0 and missing string extras are null.
            if(requestCode == 1004){
                int recordid = data.getIntExtra("recordid", 0);
                String biji = data.getStringExtra("biji");
                int modifyBiJi = data.getIntExtra("ismodifybiji",0);

                int isZiXun = data.getIntExtra("iszixun",0);
                String ziXunTarotType = data.getStringExtra("tarottype");
                String ziXunTarotTypeName = data.getStringExtra("tarottypename");
                String ziXunQuestion = data.getStringExtra("question");
                String ziXunTarotStatus = data.getStringExtra("status");

                adapter.modifyInfo(String.valueOf(recordid),modifyBiJi,biji,isZiXun,ziXunTarotType,ziXunTarotTypeName,ziXunQuestion,ziXunTarotStatus);
            }
        }
    }

    @Override
    public void showErrorView() {
        // Both the refresh and load-more indicators are stopped before the reload prompt is shown.
        loadMoreFooter.setStatus(LoadMoreFooterView.Status.GONE);
        recycler.setRefreshing(false);

        noContentLayout.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        spinner.setVisibility(View.GONE);
        loadingText.setText(R.string.tarot_clickreload);
        loadingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the prompt shows the spinner again and restarts the list from the first
                // page.
                showLoadingView();
                refresh();
            }
        });
    }
}
