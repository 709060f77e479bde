/*
 * Posts a month and a day as form fields and returns the server's list of HistoryEntity items
 * wrapped in Response, passed through the inherited observe.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.HistoryEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class HistoryRequest extends BaseRequest {
    public HistoryService mHistoryService;

    public HistoryRequest() {
        mHistoryService = HttpRequestBuilder.getInstance().createService(HistoryService.class);
    }

    public interface HistoryService {
        @FormUrlEncoded
        @POST("index.php/?main_page=lssdjt_list")
        Observable<Response<List<HistoryEntity>>> getTodayInHistory(
                @Field("month") String month,
                @Field("day") String day
        );
    }

    /**
     * Both values are sent exactly as the given strings; any formatting, such as zero padding, is
     * up to the caller.
     */
    public Observable<Response<List<HistoryEntity>>> getTodayInHistory(String month, String day) {
        return observe(mHistoryService.getTodayInHistory(month, day));
    }
}
