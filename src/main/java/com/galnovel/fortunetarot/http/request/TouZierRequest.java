/*
 * Requests a TaroterInfoEntity from touzi_prepareorder for a user, posting the numeric and string
 * user ids and an isloadtouzi flag as form fields.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.TaroterInfoEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class TouZierRequest extends BaseRequest {
    public TouZierService mTouZierRequestService;

    public TouZierRequest() {
        mTouZierRequestService = HttpRequestBuilder.getInstance().createService(TouZierService.class);
    }

    public interface TouZierService {
        @FormUrlEncoded
        @POST("index.php?main_page=touzi_prepareorder&appflag=2")
        Observable<Response<TaroterInfoEntity>> getTouZierInfos(
                @Field("userid") int userid,
                @Field("useridstr") String useridstr,
                @Field("isloadtouzi") int isloadtouzi
        );
    }

    /**
     * The three arguments are forwarded unchanged, and appflag=2 comes from the path's query, so a
     * call with isloadtouzi 1 posts isloadtouzi=1 while appflag=2 rides in the URL.
     */
    public Observable<Response<TaroterInfoEntity>> getTouZierInfos(int userid, String useridstr, int isloadtouzi) {
        return observe(mTouZierRequestService.getTouZierInfos(userid, useridstr, isloadtouzi));
    }

}
