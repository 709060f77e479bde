/*
 * Requests the TaroterInfoEntity for one record from taluo_prepareorder, sending only the record
 * id as a form field.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.TaroterInfoEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class TaroterRequest extends BaseRequest {
    public TaroterService mTaroterRequestService;

    public TaroterRequest() {
        mTaroterRequestService = HttpRequestBuilder.getInstance().createService(TaroterService.class);
    }

    public interface TaroterService {
        @FormUrlEncoded
        @POST("index.php?main_page=taluo_prepareorder&appflag=2")
        Observable<Response<TaroterInfoEntity>> getTaroterInfos(
                @Field("recordid") int recordid
        );
    }

    /**
     * The appflag=2 in the path travels as a URL query parameter, while recordid goes in the
     * form-encoded body, so both reach the server on each call.
     */
    public Observable<Response<TaroterInfoEntity>> getTaroterInfos(int recordid) {
        return observe(mTaroterRequestService.getTaroterInfos(recordid));
    }

}
