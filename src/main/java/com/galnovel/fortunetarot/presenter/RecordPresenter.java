/*
 * Presenter for the follow-up record list and its per-record actions. startRequestByCode stores
 * the code it was given in requestCode, works out a user id, and subscribes to either the paged
 * list request or the record action request; handleResponse, handleError and finishRequest then
 * branch on that stored code. Only the list code touches the page counter and the list view, while
 * the optional responseHandler is told of every success and failure.
 */
package com.galnovel.fortunetarot.presenter;

import com.galnovel.fortunetarot.http.ResponseHandler;
import com.galnovel.fortunetarot.http.request.RecordHandlerRequest;
import com.galnovel.fortunetarot.http.request.RecordRequest;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.http.response.Response;
import com.galnovel.fortunetarot.view.RecordListView;
import com.galnovel.login.utils.UserInfoUtils;

import java.util.ArrayList;

/**
 * 追问记录的presenter
 */
public class RecordPresenter extends BasePresenter {

    public RecordListView recordListView;
    public RecordRequest recordRequest;
    public RecordHandlerRequest recordHandlerRequest;

    public int page = 1;
    public String deviceId = "";
    public int matrixId;
    /**
     * Holds only the most recently started code, so starting a second request before the first
     * returns makes the first reply be handled and cancelled under the second code.
     */
    public int requestCode = 0;

    /********删除置顶关注操作**********/
    public int actionType = 1;
    public int recordId = 0;
    //是满月塔罗这需要清除对应的matrixId时
    public int clearMatrixId = 0;
    //可以进行备注的字段
    public String biji = "";

    public ResponseHandler responseHandler = null;

    public RecordPresenter(RecordListView view) {
        super(view);
        recordListView = view;
        // Index order matters: the switch in startRequestByCode uses entry 0 for the list, 1 for
        // the action driven by actionType and 2 for the fixed action.
        requestCodes = new int[]{RequestCode.REQUEST_RECORD_LIST, RequestCode.REQUEST_RECORD_CLEAR, RequestCode.REQUEST_RECORD_MODIFY};
        recordRequest = new RecordRequest();
        recordHandlerRequest = new RecordHandlerRequest();
    }

    /**
     * 去请求数据回来
     */
    @Override
    public void handleResponse(Response response) {
        if (RequestCode.REQUEST_RECORD_LIST == requestCode) {
            if (response.getInfos() != null) {
                ArrayList recordEntities = (ArrayList) response
                        .getInfos();
                // Same paging rule as the article list: page 1 refreshes and moves to 2, and any
                // later non-null page appends and advances again; a null payload leaves page
                // unchanged.
                if (page++ == 1) {
                    //刷新数据
                    recordListView.showRefreshData(recordEntities);
                } else {
                    //加载更多调用加载更多的方法就可以
                    recordListView.showLoadMoreData(recordEntities);
                }
                recordListView.hideNoContentView();

            } else {
                //没有内容
                if (page == 1) {
                    //刷新界面的时候没有数据返回
                    recordListView.stopRefresh();
                    recordListView.showNoContentView();
                } else {
                    //加载更多的时候没数据
                    recordListView.stopLoadMore();
                    recordListView.showNoMore();
                }
            }
        }


        //如果通知不为空
        if (responseHandler != null) {
            // Runs for every code, list loads included, with the reply's resultinfo, which may be
            // null.
            responseHandler.success(response.getResultinfo());
        }
    }

    /**
     * 错误
     */
    @Override
    public void handleError() {
        //服务端请求错误的时候只需要加载页面数据展示错误就行
        if (RequestCode.REQUEST_RECORD_LIST == requestCode && page == 1) {
            // Only a failed first-page list load shows the error view; action failures reach the
            // caller only through responseHandler.
            recordListView.showErrorView();
        }

        //如果通知不为空
        if (responseHandler != null) {
            responseHandler.fail();
        }
    }

    /**
     * 结束请求
     */
    @Override
    public void finishRequest() {
        // Cancels only the tag of the last started code, not every entry in requestCodes.
        cancelByTag(requestCode);
    }


    /*******对外的方法*******/
    public String getBiji() {
        return biji;
    }
    
    public void setmResponseHandler(ResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    //设置clearMatrixId
    public void setClearMatrixid(int clearMatrixId) {
        this.clearMatrixId = clearMatrixId;
    }

    //设置记录id
    public void setRecordid(int recordId) {
        this.recordId = recordId;
    }

    // 设置操作类型
    public void setActiontype(int actionType) {
        this.actionType = actionType;
    }

    //重置页码
    public void reset() {
        this.page = 1;
    }

    //设置matrixId
    public void setMatrixid(int matrixId) {
        this.matrixId = matrixId;
    }

    //设置deviceId
    public void setDeviceIdStr(String deviceId) {
        this.deviceId = deviceId;
    }

    //设置备注信息
    public void setBiji(String biji) {
        this.biji = biji;
    }
    
    /**
     * 根据请求码开始请求
     *
     * @param requestCode
     */
    @Override
    public void startRequestByCode(int requestCode) {
        this.requestCode = requestCode;

        //未登录时用户id为-2
        int userId = -2;
        // When not logged in, the requests carry -2 as the user id alongside deviceId.
        if (UserInfoUtils.isLogined()) {
            userId = UserInfoUtils.sUserInfo.getUserId();
        }

        switch (requestCode) {
            case RequestCode.REQUEST_RECORD_LIST:
                // Passes the current page and matrixId; the last two arguments are fixed at -1 and
                // 0.
                addSubscription(requestCodes[0], recordRequest.getRecords
                        (userId, deviceId, matrixId, page, -1, 0).subscribe(new ResponseObserver(), errorHandler));
                break;
            case RequestCode.REQUEST_RECORD_CLEAR:
                //删除、置顶、关注的操作
                addSubscription(requestCodes[1], recordHandlerRequest.doHandler(actionType, userId, deviceId,
                        clearMatrixId, recordId, biji).subscribe(new ResponseObserver(), errorHandler));
                break;
            case RequestCode.REQUEST_RECORD_MODIFY://删除
                // Same handler request as the action case, but the action is fixed at 2 instead of
                // actionType; clearMatrixId, recordId and biji must be set beforehand.
                addSubscription(requestCodes[2], recordHandlerRequest.doHandler(2, userId, deviceId,
                        clearMatrixId, recordId, biji).subscribe(new ResponseObserver(), errorHandler));
                break;
        }
    }
}
