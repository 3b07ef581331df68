/*
 * Declares the Retrofit endpoints for this payment module: fetching Nanjing order records for a
 * token and time range, binding a card with a form post, and two reads of a relative phone path.
 * The first two return wrapped or plain beans as Flowable or Observable streams for callers to
 * subscribe to.
 */
package com.midanor.hzmetro.metro.inside.api;

import com.midanor.hzmetro.config.HttpResponse;
import com.midanor.hzmetro.metro.inside.bean.NanJingRecordData;
import com.midanor.hzmetro.metro.inside.bean.PaymentAuthBizData;
import com.midanor.hzmetro.metro.inside.bean.PaymentToken;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PaymentApi {
    /**
     * Absolute URL, so the Retrofit base URL is ignored here.
     */
    @GET("https://api.transit.example/app-web/subwaySH/njOrders")
    Flowable<HttpResponse<List<NanJingRecordData>>> queryNjOrders(
            @Query("token") String token,
            @Query("startTime") String startTime,
            @Query("endTime") String endTime);

    /**
     * Form-encoded POST to an absolute URL; type, cardNo, uid and token go in the request body
     * rather than the query string.
     */
    @FormUrlEncoded
    @POST("https://api.transit.example/app-web/subwaySH/bindNbCard")
    Observable<PaymentAuthBizData> bindNbCard(
            @Field("type") int type,
            @Field("cardNo") String cardNo,
            @Field("uid") String uid,
            @Field("token") String token);

    /**
     * Retrofit resolves "../phone" against the base URL, one path segment above it, so this and
     * getPaymentToken hit the same endpoint and differ only in their query parameters and the bean
     * the response is parsed into.
     */
    @GET("../phone")
    Observable<PaymentAuthBizData> getPhoneAuth(
            @Query("op") String op);

    /**
     * Same path as getPhoneAuth, but also sends accessCode and parses the response as a
     * PaymentToken.
     */
    @GET("../phone")
    Observable<PaymentToken> getPaymentToken(
            @Query("op") String op,
            @Query("accessCode") String accessCode);
}
