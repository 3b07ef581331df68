/*
 * Retrofit declarations for three endpoints that each take the session token and return a Flowable
 * of HttpResponse wrapping a bean. bindPay posts token and returnUrl as form fields, getRideList
 * asks for one page of records by page and size, and userAuth posts token and uid. The absolute
 * URLs in the annotations override whatever base URL Retrofit was built with.
 */
package com.midanor.hzmetro.metro.wenzhou.service;

import com.midanor.hzmetro.config.HttpResponse;
import com.midanor.hzmetro.metro.wenzhou.bean.BindPayBody;
import com.midanor.hzmetro.metro.wenzhou.bean.RecordListBean;
import com.midanor.hzmetro.metro.wenzhou.bean.UserAuthBean;

import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * No request is sent until the returned Flowable is subscribed to.
 */
public interface WenZhouService {

    /**
     * 绑定支付签约
     */
    @FormUrlEncoded
    @POST("https://metro-api.example/hzmetro2-web/subwayWenZhou/bindPay")
    Flowable<HttpResponse<BindPayBody>> bindPay(@Field("token") String token,
                                                           @Field("returnUrl") String returnUrl);

    /**
     * 获取乘车记录列表
     *
     * @param page 页码
     * @param size 每页条数
     */
    @GET("https://metro-api.example/hzmetro2-web/subwayWenZhou/list")
    Flowable<HttpResponse<RecordListBean>> getRideList(@Query("token") String token, @Query("page") int page, @Query("size") int size);

    /**
     * 获取用户编号
     */
    @FormUrlEncoded
    @POST("https://metro-api.example/hzmetro2-web/subwayWenZhou/userAuth")
    Flowable<HttpResponse<UserAuthBean>> userAuth(@Field("token") String token, @Field("uid") String uid);

}
