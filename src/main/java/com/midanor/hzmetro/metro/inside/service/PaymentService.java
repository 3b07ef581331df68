/*
 * Declares Retrofit calls for payment: binding a card with type, card number, uid and token,
 * fetching an access token and user data, and listing ride records over a time range. Most calls
 * return RxJava Observables, and the ride list returns a Flowable wrapping a list of records.
 */
package com.midanor.hzmetro.metro.inside.service;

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

public interface PaymentService {

    /*绑定宁波卡*/
    @FormUrlEncoded
    @POST("https://transit.example/metro2-web/subwaySH/bindNbCard")
    Observable<PaymentAuthBizData> bindNbCard(@Field("type") int type,
                                                  @Field("cardNo") String cardNo,
                                                  @Field("uid") String uid,
                                                  @Field("token") String token);

    //支付宝获取token
    @GET("../phone")
    Observable<PaymentToken> getAuthToken(@Query("op")String op, @Query("accessCode")String accessCode);

    //支付宝获取用户信息
    @GET("../phone")
    Observable<PaymentAuthBizData> getAuthBizData(@Query("op") String op);

    /**
     * 南京出行记录地址
     */
    @GET("https://transit.example/metro2-web/subwaySH/njOrders")
    Flowable<HttpResponse<List<NanJingRecordData>>> getRideList(@Query("token") String token,
                                                                @Query("startTime") String startTime,
                                                                @Query("endTime") String endTime);

}
