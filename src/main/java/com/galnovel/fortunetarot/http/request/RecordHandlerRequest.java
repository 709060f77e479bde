/*
 * Posts a record action to the taluorecord_handler endpoint with an action type, user ids, a
 * matrix id, a record id and a biji text field, and returns a Response of RecordHandlerEntity
 * list. TouZiUpdateRequest posts to the same endpoint with a fixed action type.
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
public class RecordHandlerRequest extends BaseRequest {
    public RecordHandlerService mRecordHandlerRequestService;

    public RecordHandlerRequest() {
        mRecordHandlerRequestService = HttpRequestBuilder.getInstance().createService(RecordHandlerService.class);
    }

    public interface RecordHandlerService {
        @FormUrlEncoded
        @POST("index.php?main_page=taluorecord_handler")
        Observable<Response<List<RecordHandlerEntity>>> doHandler(
                @Field("actiontype") int actiontype,
                @Field("userid") int userid,
                @Field("useridstr") String useridstr,
                @Field("matrixid") int matrixid,
                @Field("recordid") int recordid,
                @Field("biji") String biji
        );
    }

    /**
     * All six values pass straight through in the same order as the service fields; ints are
     * form-encoded as decimal text, so actiontype 3 posts as actiontype=3.
     */
    public Observable<Response<List<RecordHandlerEntity>>> doHandler(int actiontype, int userid, String useridstr, int matrixid, int recordid, String biji) {
        return observe(mRecordHandlerRequestService.doHandler(actiontype, userid, useridstr, matrixid, recordid, biji));
    }

}
