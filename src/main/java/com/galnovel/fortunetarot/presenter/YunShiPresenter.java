/*
 * Presenter for the daily horoscope screen: startRequestByCode fetches the entry for xingZuoId,
 * and handleResponse shows it or an empty view, notifying responseHandler on success or failure.
 * It knows only REQUEST_YUNSHI, held at index 0 of requestCodes.
 */
package com.galnovel.fortunetarot.presenter;

import com.galnovel.fortunetarot.entity.YunShiEntity;
import com.galnovel.fortunetarot.http.ResponseHandler;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.http.request.YunShiRequest;
import com.galnovel.fortunetarot.http.response.Response;
import com.galnovel.fortunetarot.view.YunShiView;

/**
 * 每日运势presenter
 */
public class YunShiPresenter extends BasePresenter {

    public YunShiView yunShiView;
    public YunShiRequest yunShiRequest;

    /**
     * Default sent when setXingZuoId has not been called.
     */
    public String xingZuoId = "0";
    /**
     * Set by startRequestByCode even for unknown codes, and finishRequest cancels by this value.
     */
    public int requestCode = 0;

    public ResponseHandler responseHandler = null;

    public YunShiPresenter(YunShiView view) {
        super(view);
        yunShiView = view;
        yunShiRequest = new YunShiRequest();

        //目前请求码只有一个
        requestCodes = new int[]{RequestCode.REQUEST_YUNSHI};
    }

    /**
     * 去请求数据回来
     */
    @Override
    public void handleResponse(Response response) {
        if (response.getInfos() != null) {
            YunShiEntity yunShiEntity = (YunShiEntity) response.getInfos();
            yunShiView.showYunshiData(yunShiEntity);
        } else {
            //显示空数据
            yunShiView.showNoContentView();
        }

        // Called after both the data branch and the empty branch.
        if (responseHandler != null) {
            responseHandler.success(response.getResultinfo());
        }
    }

    /**
     * 错误
     */
    @Override
    public void handleError() {
        // Unlike the list presenters, every error shows the error view here, with no page check.
        yunShiView.showErrorView();

        if (responseHandler != null) {
            responseHandler.fail();
        }
    }

    /**
     * 结束请求
     */
    @Override
    public void finishRequest() {
        cancelByTag(requestCode);
    }

    //获取星座
    public String getXingZuoId() {
        return xingZuoId;
    }

    //设置星座
    public void setXingZuoId(String xingZuoId) {
        this.xingZuoId = xingZuoId;
    }
    
    public void setmResponseHandler(ResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    /**
     * 根据请求码开始请求
     *
     * @param requestCode
     */
    @Override
    public void startRequestByCode(int requestCode) {
        this.requestCode = requestCode;

        // Any other code only updates requestCode and starts nothing.
        if (requestCode == RequestCode.REQUEST_YUNSHI) {
            addSubscription(requestCodes[0], yunShiRequest.getYunShi(xingZuoId)
                    .subscribe(new ResponseObserver(), errorHandler));
        }
    }
}
