/*
 * One presenter shared by several tarot screens: it can load reader info, dice-tool info, answers
 * and a single record, update the dice-tool count, run a record action and place two kinds of
 * order. startRequestByCode saves the code in requestCode and subscribes the matching request;
 * handleResponse and handleError branch on that saved code, cast the payload and call the matching
 * TaroterView method, then notify responseHandler if one is set. The view comes from
 * setmTaroterView, not the constructor, so every view call is skipped while it is null. Inputs
 * such as recordId, question and channel must be set before a request starts.
 */
package com.galnovel.fortunetarot.presenter;

import com.galnovel.fortunetarot.entity.OrderEntity;
import com.galnovel.fortunetarot.entity.RecordEntity;
import com.galnovel.fortunetarot.entity.TaroterInfoEntity;
import com.galnovel.fortunetarot.http.ResponseHandler;
import com.galnovel.fortunetarot.http.request.RecordHandlerRequest;
import com.galnovel.fortunetarot.http.request.RecordOneRequest;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.http.request.TaroterDaAnRequest;
import com.galnovel.fortunetarot.http.request.TaroterRequest;
import com.galnovel.fortunetarot.http.request.TouZiAddOrderRequest;
import com.galnovel.fortunetarot.http.request.TouZiUpdateRequest;
import com.galnovel.fortunetarot.http.request.TouZierRequest;
import com.galnovel.fortunetarot.http.response.Response;
import com.galnovel.fortunetarot.view.BaseView;
import com.galnovel.fortunetarot.view.TaroterView;
import com.galnovel.login.utils.UserInfoUtils;

import java.util.ArrayList;

/**
 * 塔罗师信息Presenter
 */
public class TaroterPresenter extends BasePresenter {

    /**
     * Stays null until setmTaroterView is called; the constructor only hands its BaseView to the
     * superclass.
     */
    public TaroterView taroterView = null;
    public TaroterRequest taroterRequest;
    public RecordHandlerRequest recordHandlerRequest;
    public TaroterDaAnRequest taroterDaAnRequest;
    public RecordOneRequest recordOneRequest;
    public TouZierRequest touZierRequest;
    public TouZiUpdateRequest touZiUpdateRequest;
    public TouZiAddOrderRequest touZiAddOrderRequest;

    /**
     * Last started code; a reply that arrives after another request has started is handled under
     * the newer code.
     */
    public int requestCode = 0;

    /*****取消操作**********/
    public int actionType = 1;
    public int recordId = 0;
    public int loadingType = 1;
    //是否加载投子器
    public int isLoadTouZi = -1;
    //是满月塔罗这需要清除对应的matrixId时
    public int clearMatrixId = 0;

    //更新塔罗次数的时候需要对应的操作id标志
    public String deviceId = "";
    /**
     * Passed with recordId to the answer request.
     */
    public String isWoDe = "";
    public ResponseHandler responseHandler = null;

    public String question = "";
    public String channel = "";

    public TaroterPresenter(BaseView view) {
        super(view);
        //投子器和更新投子器次数是一个共用的presenter
        requestCodes = new int[]{RequestCode.REQUEST_TAROTER_PREPARE, RequestCode.REQUEST_RECORD_CLEAR, RequestCode.REQUEST_TAROTER_DAAN, RequestCode.REQUEST_RECORD_ONE, RequestCode.REQUEST_TOUZIER_PREPARE, RequestCode.REQUEST_UPDATE_TOUZI, 1012, 1013};
        taroterRequest = new TaroterRequest();
        recordHandlerRequest = new RecordHandlerRequest();
        taroterDaAnRequest = new TaroterDaAnRequest();
        recordOneRequest = new RecordOneRequest();
        touZierRequest = new TouZierRequest();
        touZiUpdateRequest = new TouZiUpdateRequest();
        touZiAddOrderRequest = new TouZiAddOrderRequest();
    }

    /**
     * 去请求数据回来
     */
    @Override
    public void handleResponse(Response response) {
        //塔罗师相关信息
        if (RequestCode.REQUEST_TAROTER_PREPARE == requestCode) {
            TaroterInfoEntity taroterInfoEntity = null;
            if (response.getInfos() != null) {
                // A non-null payload is cast straight to TaroterInfoEntity; a null payload reaches
                // finishTaroterInfos as null, the same value handleError sends.
                taroterInfoEntity = (TaroterInfoEntity) response.getInfos();
            }

            if (taroterView != null) {
                taroterView.finishTaroterInfos(taroterInfoEntity);
            }
        } else if (RequestCode.REQUEST_TOUZIER_PREPARE == requestCode) {
            //投子器相关信息
            TaroterInfoEntity taroterInfoEntity = null;
            if (response.getInfos() != null) {
                taroterInfoEntity = (TaroterInfoEntity) response.getInfos();
            }

            if (taroterView != null) {
                taroterView.finishTaroterInfos(taroterInfoEntity);
            }
        } else if (RequestCode.REQUEST_TAROTER_DAAN == requestCode) {
            //塔罗答案
            ArrayList taroterDaAnEntities = (ArrayList)
                    response.getInfos();

            // The cast above has no null check: a null payload is passed on as a null list, and a
            // non-list payload throws ClassCastException.
            if (taroterView != null) {
                taroterView.finishTaroterDaAns(taroterDaAnEntities);
            }
        } else if (RequestCode.REQUEST_RECORD_ONE == requestCode) {
            //单个塔罗记录的返回
            ArrayList recordEntities = (ArrayList) response.getInfos();

            if (taroterView != null) {
                // Only the first entry is used; a null list or one of size 0 is reported as a null
                // record.
                if (recordEntities != null && recordEntities.size() > 0) {
                    taroterView.finishTaroterRecord((RecordEntity) recordEntities.get(0));
                } else {
                    taroterView.finishTaroterRecord(null);
                }
            }
        } else if (RequestCode.REQUEST_UPDATE_TOUZI == requestCode) {
            //投子器次数更新后无需回调页面
        } else if (1012 == requestCode) {
            //投子获取订单信息
            OrderEntity orderEntity = null;
            if (response.getInfos() != null) {
                // Both order codes pass an OrderEntity or null to the same finishOrder method, so
                // the view cannot tell the two kinds apart from the call alone.
                orderEntity = (OrderEntity) response.getInfos();
            }

            if (taroterView != null) {
                taroterView.finishOrder(orderEntity);
            }

        } else if (1013 == requestCode) {
            //单个塔罗解读获取订单信息
            OrderEntity entity = null;
            if (response.getInfos() != null) {
                entity = (OrderEntity) response.getInfos();
            }

            if (taroterView != null) {
                taroterView.finishOrder(entity);
            }
        }


        //如果通知不为空
        if (responseHandler != null) {
            // Called after any branch, including the count update that has no view call.
            responseHandler.success(response.getResultinfo());
        }
    }

    /**
     * 错误
     */
    @Override
    public void handleError() {
        //服务端请求错误的时候只需要加载页面数据展示错误就行
        //如果是塔罗师相关信息
        if (RequestCode.REQUEST_TAROTER_PREPARE == requestCode) {
            // Each failure branch mirrors its success branch with a null argument, so the view
            // methods must treat null as a failed or empty result.
            if (taroterView != null) {
                taroterView.finishTaroterInfos(null);
            }
        } else if (RequestCode.REQUEST_TOUZIER_PREPARE == requestCode) {
            if (taroterView != null) {
                taroterView.finishTaroterInfos(null);
            }
        } else if (RequestCode.REQUEST_TAROTER_DAAN == requestCode) {
            //塔罗答案
            if (taroterView != null) {
                taroterView.finishTaroterDaAns(null);
            }
        } else if (RequestCode.REQUEST_RECORD_ONE == requestCode) {
            //单个塔罗记录
            if (taroterView != null) {
                taroterView.finishTaroterRecord(null);
            }
        } else if (RequestCode.REQUEST_UPDATE_TOUZI == requestCode) {
            //更新投子器次数失败无需回调页面
        } else if (1012 == requestCode) {
            //投子下单
            if (taroterView != null) {
                taroterView.finishOrder(null);
            }
        } else if (1013 == requestCode) {
            //单个解读获取订单信息
            if (taroterView != null) {
                taroterView.finishOrder(null);
            }
        }

        //如果通知不为空
        if (responseHandler != null) {
            // The handler is told of failure for every code, even those whose branch calls nothing
            // on the view.
            responseHandler.fail();
        }
    }

    /**
     * 结束请求
     */
    @Override
    public void finishRequest() {
        // Cancels only the tag of the last started code.
        cancelByTag(requestCode);
    }

    /*****方法*****/

    //设置下单渠道
    public void setChannel(String channel) {
        this.channel = channel;
    }

    //获取下单渠道
    public String getChannel() {
        return this.channel;
    }

    //设置问题
    public void setQuestion(String question) {
        this.question = question;
    }

    //获取问题
    public String getQuestion() {
        return this.question;
    }

    public void setIsWoDe(String isWoDe) {
        this.isWoDe = isWoDe;
    }

    public String getIsWoDe() {
        return isWoDe;
    }

    //设置请求结果回调
    public void setmResponseHandler(ResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    //设置记录id
    public void setRecordid(int recordId) {
        this.recordId = recordId;
    }

    //设置操作类型
    public void setActiontype(int actionType) {
        this.actionType = actionType;
    }

    //设置deviceId
    public void setDeviceIdStr(String deviceId) {
        this.deviceId = deviceId;
    }

    public TaroterView getmTaroterView() {
        return taroterView;
    }

    public void setmTaroterView(TaroterView taroterView) {
        this.taroterView = taroterView;
    }

    /**
     * 根据请求码开始请求
     *
     * @param requestCode
     */
    @Override
    public void startRequestByCode(int requestCode) {
        this.requestCode = requestCode;

        // A logged-out user is sent as -2.
        int userId = -2;
        if (UserInfoUtils.isLogined()) {
            userId = UserInfoUtils.sUserInfo.getUserId();
        }

        switch (requestCode) {
            case RequestCode.REQUEST_TAROTER_PREPARE:
                //如果请求塔罗师相关信息
                addSubscription(requestCodes[0], taroterRequest.getTaroterInfos(recordId)
                        .subscribe(new ResponseObserver(), errorHandler));
                break;
            // The remark argument is always an empty string here, and clearMatrixId has no setter
            // in this class, so it stays 0 unless the public field is assigned directly.
            case RequestCode.REQUEST_RECORD_CLEAR:
                //记录的操作（取消关注等）
                addSubscription(requestCodes[1], recordHandlerRequest.doHandler(actionType, userId, deviceId,
                        clearMatrixId, recordId, "").subscribe(new ResponseObserver(), errorHandler));
                break;
            case RequestCode.REQUEST_TAROTER_DAAN:
                //如果是塔罗答案
                addSubscription(requestCodes[2], taroterDaAnRequest.getTaroterDaAns
                        (recordId, isWoDe).subscribe
                        (new ResponseObserver(), errorHandler));
                break;
            case RequestCode.REQUEST_RECORD_ONE:
                // Asks for a single record by recordId, with matrixId 0 and the next two numeric
                // arguments fixed at 1.
                addSubscription(requestCodes[3], recordOneRequest.getRecords
                        (userId, deviceId, 0, 1, 1, recordId).subscribe(new ResponseObserver(), errorHandler));
                break;
            // isLoadTouZi is -1 unless the public field is changed; this class has no setter for
            // it.
            case RequestCode.REQUEST_TOUZIER_PREPARE:
                //如果是塔罗投子器
                addSubscription(requestCodes[4], touZierRequest.getTouZierInfos(userId,
                        deviceId, isLoadTouZi).subscribe(new ResponseObserver(), errorHandler));
                break;
            case RequestCode.REQUEST_UPDATE_TOUZI:
                //如果更新次数的
                addSubscription(requestCodes[5], touZiUpdateRequest.updateTouZi
                        (userId, deviceId, recordId).subscribe(new ResponseObserver(), errorHandler));
                break;
            // userId becomes a string, so -2 is sent as "-2", and the fourth argument is "1" here
            // and "0" for code 1013; recordId, question and channel come from earlier setter
            // calls.
            case 1012:
                //下单投子器相关订单
                addSubscription(requestCodes[6], touZiAddOrderRequest.addOrder
                        (String.valueOf(userId), recordId, question, "1", channel)
                        .subscribe(new ResponseObserver(), errorHandler));
                break;
            case 1013:
                //下单单个解读相关订单
                addSubscription(requestCodes[7], touZiAddOrderRequest.addOrder
                        (String.valueOf(userId), recordId, question, "0", channel)
                        .subscribe(new ResponseObserver(), errorHandler));
                break;
        }
    }
}
