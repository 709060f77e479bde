/*
 * Fetches a YunShiEntity for one xingzuoid from yunshi_api, with apptype=fortune fixed in the path
 * and the version field fixed by the wrapper.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.YunShiEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 综合运势
 */
public class YunShiRequest extends BaseRequest {
    public YunShiService mYunShiRequestService;

    public YunShiRequest() {
        mYunShiRequestService = HttpRequestBuilder.getInstance().createService(YunShiService.class);
    }

    public interface YunShiService {
        @FormUrlEncoded
        @POST("index.php?main_page=yunshi_api&apptype=fortune")
        Observable<Response<YunShiEntity>> getYunShi(
                @Field("xingzuoid") String xingzuoid,
                @Field("version") int version
        );
    }

    /**
     * Callers pass only xingzuoid; version is always posted as 2, so getYunShi("5") posts
     * xingzuoid=5 and version=2.
     */
    public Observable<Response<YunShiEntity>> getYunShi(String xingzuoid) {
        return observe(mYunShiRequestService.getYunShi(xingzuoid, 2));
    }

}
