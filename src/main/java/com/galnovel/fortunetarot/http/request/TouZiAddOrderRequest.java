/*
 * Creates an order at taluo_addorder from a user id, a question package id, the question text, an
 * istouzi flag and a channel. The wrapper fills the other eight form fields with fixed values and
 * returns the resulting OrderEntity in a Response.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.OrderEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class TouZiAddOrderRequest extends BaseRequest {
    public TouZiAddOrderService mTouZiAddOrderRequestService;

    public TouZiAddOrderRequest() {
        mTouZiAddOrderRequestService = HttpRequestBuilder.getInstance().createService(TouZiAddOrderService.class);
    }

    public interface TouZiAddOrderService {
        @FormUrlEncoded
        @POST("index.php?main_page=taluo_addorder")
        Observable<Response<OrderEntity>> addOrder(
                @Field("user_id") String user_id,
                @Field("question") String question,
                @Field("paytype") String paytype,
                @Field("seller_id") String seller_id,
                @Field("purchaseid") String purchaseid,
                @Field("purchaseitemid") String purchaseitemid,
                @Field("tarottype") String tarottype,
                @Field("price") String price,
                @Field("resulttype") String resulttype,
                @Field("iszhuijia") String iszhuijia,
                @Field("istouzi") String istouzi,
                @Field("ismianfei") String ismianfei,
                @Field("channel") String channel
        );
    }

    /**
     * The wrapper takes questionpackageId before question, but the service takes question second,
     * so keep the order in mind when editing. questionpackageId becomes purchaseitemid through
     * String.valueOf; for example, 7 posts purchaseitemid=7. The fixed values go to paytype,
     * seller_id, purchaseid, tarottype, price, resulttype, iszhuijia and ismianfei, in that order.
     */
    public Observable<Response<OrderEntity>> addOrder(String user_id, int questionpackageId, String question, String istouzi, String channel) {
        return observe(mTouZiAddOrderRequestService.addOrder(user_id, question, "1", "", "13", String.valueOf(questionpackageId), "3", "0", "1", "0", istouzi, "1", channel));
    }

}
