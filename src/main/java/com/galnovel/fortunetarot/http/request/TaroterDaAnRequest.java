/*
 * Posts a record id and an iswode flag to taluorecord_jieda_list and returns the list of
 * TaroterDaAnEntity answers in a Response.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.TaroterDaAnEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class TaroterDaAnRequest extends BaseRequest {
    public TaroterDaAnService mTaroterDaAnRequestService;

    public TaroterDaAnRequest() {
        mTaroterDaAnRequestService = HttpRequestBuilder.getInstance().createService(TaroterDaAnService.class);
    }

    public interface TaroterDaAnService {
        @FormUrlEncoded
        @POST("index.php?main_page=taluorecord_jieda_list")
        Observable<Response<List<TaroterDaAnEntity>>> getTaroterDaAns(
                @Field("recordid") int recordid,
                @Field("iswode") String iswode
        );
    }

    /**
     * iswode is sent as the caller's string unchanged, while recordid is form-encoded from its int
     * value, so getTaroterDaAns(42, "1") posts recordid=42 and iswode=1.
     */
    public Observable<Response<List<TaroterDaAnEntity>>> getTaroterDaAns(int recordid, String iswode) {
        return observe(mTaroterDaAnRequestService.getTaroterDaAns(recordid, iswode));
    }

}
