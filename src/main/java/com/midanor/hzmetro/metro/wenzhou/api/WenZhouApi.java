/*
 * Declares the Retrofit endpoints for authenticating a user, binding a payment method and paging
 * through records. Each call returns a Flowable of HttpResponse and sends a token. The absolute
 * URLs in the annotations override any base URL set on the Retrofit instance.
 */
package com.midanor.hzmetro.metro.wenzhou.api;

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

public interface WenZhouApi {
    /**
     * The token and uid are sent as a form-encoded body. WenZhouManager passes the stored app
     * token and the Alipay user id, then reads the user id from the returned bean.
     */
    @FormUrlEncoded
    @POST("https://metro-api.example/metro-web/subwayWenZhou/userAuth")
    Flowable<HttpResponse<UserAuthBean>> userAuth(@Field("token") String token, @Field("uid") String uid);

    @FormUrlEncoded
    @POST("https://metro-api.example/metro-web/subwayWenZhou/bindPay")
    Flowable<HttpResponse<BindPayBody>> bindPay(@Field("token") String token, @Field("returnUrl") String returnUrl);

    @GET("https://metro-api.example/metro-web/subwayWenZhou/list")
    Flowable<HttpResponse<RecordListBean>> fetchRecordList(@Query("token") String token,
                                                     @Query("page") int page,
                                                     @Query("size") int size);
}
