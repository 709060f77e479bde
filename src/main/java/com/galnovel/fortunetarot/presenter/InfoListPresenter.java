/*
 * Presenter for the paged article list: startRequestByCode fetches the current type and page, and
 * handleResponse uses the page counter to choose between refreshing, appending, an empty state or
 * a no-more state. page is the state all these paths share; it advances only after a non-null
 * payload, and reset() sends the next request back to page 1.
 */
package com.galnovel.fortunetarot.presenter;

import com.galnovel.fortunetarot.http.request.InfoRequest;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.http.response.Response;
import com.galnovel.fortunetarot.view.InfoListView;

import java.util.ArrayList;

/**
 * 资讯文章列表页面presenter
 */
public class InfoListPresenter extends BasePresenter {

    public InfoListView infoListView;
    public InfoRequest infoRequest;

    public int type;

    public int page = 1;

    public InfoListPresenter(InfoListView view) {
        super(view);
        infoListView = view;
        requestCodes = new int[]{RequestCode.REQUEST_INFO_LIST};
        infoRequest = new InfoRequest();
    }

    /**
     * 去请求数据回来
     */
    @Override
    public void handleResponse(Response response) {
        if (response.getInfos() != null) {
            ArrayList infoEntities = (ArrayList) response
                    .getInfos();
            // The post-increment compares the old value: with page 1 the data replaces the list
            // and page becomes 2; the next non-null reply sees 2, appends, and sets page to 3.
            if (page++ == 1) {
                //刷新数据
                infoListView.showRefreshData(infoEntities);
            } else {
                //加载更多调用加载更多的方法就可以
                infoListView.showLoadMoreData(infoEntities);
            }
            infoListView.hideNoContentView();

        } else {
            //没有内容
            if (page == 1) {
                //刷新界面的时候没有数据返回
                infoListView.stopRefresh();
                infoListView.showNoContentView();
            } else {
                //加载更多的时候没数据
                infoListView.stopLoadMore();
                infoListView.showNoMore();
            }
        }
    }

    /**
     * 错误
     */
    @Override
    public void handleError() {
        //服务端请求错误的时候只需要加载页面数据展示错误就行
        if (page == 1) {
            // Errors on later pages call nothing on the view, so a failed load-more leaves the
            // list as it is.
            infoListView.showErrorView();
        }
        
    }

    /**
     * 结束请求
     */
    @Override
    public void finishRequest() {
        // Cancels by the list code, the same tag used when subscribing.
        cancelByTag(RequestCode.REQUEST_INFO_LIST);
    }

    /*****提供给view的方法*****/

    //设置查询类型
    public void setType(int type) {
        this.type = type;
    }

    //重置页码
    public void reset() {
        this.page = 1;
    }

    /**
     * 根据请求码开始请求
     *
     * @param requestCode
     */
    @Override
    public void startRequestByCode(int requestCode) {
        //核对是否可以请求资讯列表数据
        if (requestCode == RequestCode.REQUEST_INFO_LIST) {
            //如果是请求资讯列表数据
            addSubscription(requestCodes[0], infoRequest.getInfoByType(type, page).subscribe(new ResponseObserver(), errorHandler));
        }
    }
}
