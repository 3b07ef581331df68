package com.midanor.hzmetro.metro.hefei.api;

import com.midanor.hzmetro.config.HttpResponse;
import com.midanor.hzmetro.metro.hefei.bean.HFRiderecord;
import com.midanor.hzmetro.metro.hefei.bean.OpenCardBean;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Every reply is wrapped in HttpResponse. The open card, QR code and sign URL calls all reuse
 * OpenCardBean, whose single string field takes whichever of data, metroUid, signUrl, qrCode or
 * phone the reply contains. The order list is paged with flowId and fetchSize.
 */
public interface HeFeiApiService {
    /**
     * 开卡
     * @param token token
     * @param uid uid
     * @return HttpResponse<OpenCardBean>
     */
    @FormUrlEncoded
    @POST("https://api.example/metro-web/subwayHeFei/openCard")
    Flowable<HttpResponse<OpenCardBean>> openCard(@Field("token") String token, @Field("uid") String uid);


    /**
     * 获取二维码
     * @param token token
     * @return HttpResponse<OpenCardBean>
     */
    @GET("https://api.example/metro-web/subwayHeFei/qrCode")
    Flowable<HttpResponse<OpenCardBean>> getQrCode(@Query("token") String token);


    /**
     * 查询订单列表
     *
     * @param token     token
     * @param flowId    流水号
     * @param fetchSize 获取条数
     * @return HttpResponse<List<HFRiderecord>>
     */
    @GET("https://api.example/metro-web/subwayHeFei/queryOrderDetail")
    Flowable<HttpResponse<List<HFRiderecord>>> queryOrderDetail(@Query("token") String token,
                                                           @Query("flowId") String flowId,
                                                           @Query("fetchSize") int fetchSize);

    /**
     * 获取签约地址
     * @param token token
     * @param payChannel 支付渠道
     * @return 返回 OpenCardBean
     */
    @GET("https://api.example/metro-web/subwayHeFei/getSignUrl")
    Flowable<HttpResponse<OpenCardBean>> getSignUrl(@Query("token") String token,
                                                   @Query("payChannel") String payChannel);
}
