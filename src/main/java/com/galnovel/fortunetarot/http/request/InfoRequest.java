/*
 * Requests one page of InfoEntity items for a category, posting leibie, page and zixunversion as
 * form fields.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.InfoEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;
import com.galnovel.publicutils.PublicUtils;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class InfoRequest extends BaseRequest {
    public InfoService mInfoRequestService;

    public InfoRequest() {
        mInfoRequestService = HttpRequestBuilder.getInstance().createService(InfoService.class);
    }

    public interface InfoService {
        @FormUrlEncoded
        @POST("index.php?main_page=taluozixun_list")
        Observable<Response<List<InfoEntity>>> getInfoByType(
                @Field("leibie") int index,
                @Field("page") int id,
                @Field("zixunversion") int version
        );
    }

    /**
     * The caller supplies only the category and the page; zixunversion is read from
     * PublicUtils.sZiXunVersion on each call, so a change to that static field affects the next
     * request. For example, getInfoByType(2, 1) posts leibie=2 and page=1.
     */
    public Observable<Response<List<InfoEntity>>> getInfoByType(int index, int id) {
        return observe(mInfoRequestService.getInfoByType(index, id, PublicUtils.sZiXunVersion));
    }
}
