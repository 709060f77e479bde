/*
 * Presenter for the history-on-this-day page: the view sets month and day, startRequestByCode
 * subscribes to the history request for those values, and handleResponse passes a non-null payload
 * list to the view. It handles the single code REQUEST_HISTORY, held as the only entry of
 * requestCodes, so subscribing and cancelling use the same tag.
 */
package com.galnovel.fortunetarot.presenter;

import com.galnovel.fortunetarot.http.request.HistoryRequest;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.http.response.Response;
import com.galnovel.fortunetarot.view.HistoryView;

import java.util.ArrayList;

/**
 * 历史上的今天页面presenter
 */
public class HistoryPresenter extends BasePresenter {

    public HistoryView historyView;
    public HistoryRequest historyRequest;

    public String month;
    public String day;

    public HistoryPresenter(HistoryView view) {
        super(view);
        historyView = view;
        historyRequest = new HistoryRequest();
        requestCodes = new int[]{RequestCode.REQUEST_HISTORY};
    }

    /**
     * 去请求数据回来
     */
    @Override
    public void handleResponse(Response response) {
        super.handleResponse(response);
        //如果数据不为空，就展示数据
        if (response.getInfos() != null) {
            // Raw cast: the payload must be an ArrayList here or the cast throws
            // ClassCastException; a null payload skips the view call entirely.
            ArrayList historyEntities = (ArrayList) response.getInfos();
            historyView.showHistorys(historyEntities);
        }
    }

    /**
     * 结束请求
     */
    @Override
    public void finishRequest() {
        super.finishRequest();
        cancelByTag(RequestCode.REQUEST_HISTORY);
    }


    /*****提供给view的set方法*****/

    //设置月份
    public void setMonth(String month) {
        this.month = month;
    }

    //设置日期
    public void setDay(String day) {
        this.day = day;
    }

    /**
     * 根据请求码开始请求
     *
     * @param requestCode
     */
    @Override
    public void startRequestByCode(int requestCode) {
        super.startRequestByCode(requestCode);

        if (requestCode == RequestCode.REQUEST_HISTORY) {
            // month and day are read when the request is built, so setMonth and setDay must be
            // called first; unset values go to the request as null.
            addSubscription(requestCodes[0], historyRequest.getTodayInHistory
                    (month, day).subscribe(new ResponseObserver(), errorHandler));
        }
    }
}
