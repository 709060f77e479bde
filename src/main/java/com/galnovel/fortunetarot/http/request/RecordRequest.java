/*
 * Fetches a page of RecordEntity items from taluorecord_list, posting the user id, user id string,
 * matrix id, page, action type and record id as form fields and returning the items in a Response.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.RecordEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class RecordRequest extends BaseRequest {
    public RecordService mRecordRequestService;

    public RecordRequest() {
        mRecordRequestService = HttpRequestBuilder.getInstance().createService(RecordService.class);
    }

    public interface RecordService {
        @FormUrlEncoded
        @POST("index.php?main_page=taluorecord_list")
        Observable<Response<List<RecordEntity>>> getRecords(
                @Field("userid") int userid,
                @Field("useridstr") String useridstr,
                @Field("matrixid") int matrixid,
                @Field("page") int page,
                @Field("actiontype") int actiontype,
                @Field("recordid") int recordid
        );
    }

    /**
     * The path and fields match RecordOneRequest; each argument is forwarded unchanged, so
     * getRecords(10, "u10", 3, 2, 1, 0) posts userid=10, useridstr=u10, matrixid=3, page=2,
     * actiontype=1 and recordid=0.
     */
    public Observable<Response<List<RecordEntity>>> getRecords(int userid, String useridstr, int matrixid, int page, int actiontype, int recordid) {
        return observe(mRecordRequestService.getRecords(userid, useridstr, matrixid, page, actiontype, recordid));
    }

}
