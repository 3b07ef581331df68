/*
 * Declares the Retrofit calls for the subwayHeFei endpoints: card opening, QR code, payment sign
 * URL, supported payment channels and ride records. Each call returns a Flowable of the
 * HttpResponse wrapper. The first three calls share OpenCardBean, whose single field takes
 * whichever payload key the reply uses.
 */
package com.midanor.hzmetro.metro.hefei.service;

import com.midanor.hzmetro.config.HttpResponse;
import com.midanor.hzmetro.metro.hefei.bean.HFRiderecord;
import com.midanor.hzmetro.metro.hefei.bean.OpenCardBean;
import com.midanor.hzmetro.metro.hefei.bean.SupportPayList;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface HeFeiService {

  /**
   * Sends token and uid as a form-encoded body, which FormUrlEncoded requires for the Field
   * parameters.
   */
  @POST("https://transit-api.example/metro-web/subwayHeFei/openCard")
  @FormUrlEncoded
  Flowable<HttpResponse<OpenCardBean>> openCard(@Field("token") String token, @Field("uid") String uid);

  @GET("https://transit-api.example/metro-web/subwayHeFei/qrCode")
  Flowable<HttpResponse<OpenCardBean>> getQRCode(@Query("token") String token);

  /**
   * The sign URL arrives in OpenCardBean's single field and is read with getMetroUid.
   */
  @GET("https://transit-api.example/metro-web/subwayHeFei/getSignUrl")
  Flowable<HttpResponse<OpenCardBean>> getPaySign(@Query("token") String token, @Query("payChannel") String payChannel);

  @GET("https://transit-api.example/metro-web/subwayHeFei/getPayList")
  Flowable<HttpResponse<SupportPayList>> getSupportPays();

  /**
   * 获取乘车记录信息列表
   */
  @GET("https://transit-api.example/metro-web/subwayHeFei/queryOrderDetail")
  Flowable<HttpResponse<List<HFRiderecord>>> getRideRecord(@Query("token") String token, @Query("flowId") String flowId,
                                                           @Query("fetchSize") int fetchSize);

}
