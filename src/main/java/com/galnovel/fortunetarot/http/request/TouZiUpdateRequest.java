/*
 * Posts to taluorecord_handler, the same endpoint as RecordHandlerRequest, with user ids, a record
 * id and a fixed action type, and returns a Response of RecordHandlerEntity list.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.RecordHandlerEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 记录处理
 */
public class TouZiUpdateRequest extends BaseRequest {
    public TouZiUpdateService mTouZiUpdateRequestService;

    public TouZiUpdateRequest() {
        mTouZiUpdateRequestService = HttpRequestBuilder.getInstance().createService(TouZiUpdateService.class);
    }

    public interface TouZiUpdateService {
        @FormUrlEncoded
        @POST("index.php?main_page=taluorecord_handler")
        Observable<Response<List<RecordHandlerEntity>>> updateTouZi(
                @Field("userid") int userid,
                @Field("useridstr") String useridstr,
                @Field("recordid") int recordid,
                @Field("actiontype") String actiontype
        );
    }

    /**
     * actiontype is always "3" here, declared as a String unlike the int in RecordHandlerRequest.
     * Form encoding sends both as text, so updateTouZi(5, "u5", 9) posts userid=5, useridstr=u5,
     * recordid=9 and actiontype=3.
     */
    public Observable<Response<List<RecordHandlerEntity>>> updateTouZi(int userid, String useridstr, int recordid) {
        return observe(mTouZiUpdateRequestService.updateTouZi(userid, useridstr, recordid, "3"));
    }

}
