/*
 * Declares the Retrofit endpoints for user accounts and cards. Login, registration, verification
 * codes, password and profile changes, version checks and feedback go through the relative
 * ../phone path, where an op field picks the server operation and replies come in SingleResponse.
 * Card, contract and wxLogin calls post to absolute URLs that replace the base URL, send no op
 * field and reply in HttpResponse. Most calls return RxJava Flowables that send their request on
 * subscription, but two verification-code calls return Observable and userCard returns a coroutine
 * Deferred. The Retrofit instance therefore needs call adapters for all of these styles.
 */
package com.midanor.hzmetro.data.service;

import com.midanor.hzmetro.bean.ThirdStateBean;
import com.midanor.hzmetro.bean.WXSignBean;
import com.midanor.hzmetro.bean.WxCCMRecordBean;
import com.midanor.hzmetro.bean.WxInfoBean;
import com.midanor.hzmetro.config.HttpResponse;
import com.midanor.hzmetro.data.bean.AuthorizeBean;
import com.midanor.hzmetro.data.bean.CardBean;
import com.midanor.hzmetro.data.bean.ProduceCardInfo;
import com.midanor.hzmetro.data.bean.RideRecodeData;
import com.midanor.hzmetro.data.bean.SingleResponse;
import com.midanor.hzmetro.data.bean.UserInfoBean;
import com.midanor.hzmetro.data.bean.VersionBean;
import com.midanor.hzmetro.metro.hefei.bean.OpenCardBean;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import kotlinx.coroutines.Deferred;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface UserCenter {

    /**
     * Credentials travel as plain form fields, and the reply carries a single String payload.
     */
    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<String>> getToken(@Field("op") String op, @Field("userName") String userName, @Field("password") String password);

    /**
     * Both password entries go as password1 and password2 with the verifyCode; resetPassword sends
     * the same five fields.
     */
    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<String>> register(@Field("op") String op, @Field("userName") String userName, @Field("password1") String password1, @Field("password2") String password2, @Field("verifyCode") String verifyCode);

    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<UserInfoBean>> getUserInfo(@Field("op") String op, @Field("token") String token);

    /**
     * Returns Observable rather than Flowable, like sendResetVerifyCode, so callers chain it with
     * Observable operators; the Void payload means only the envelope's status matters.
     */
    @FormUrlEncoded
    @POST("../phone")
    Observable<SingleResponse<Void>> sendRegVerifyCode(@Field("op") String op, @Field("userName") String userName);

    /**
     * Unlike the other two code-sending calls, this one is a Flowable and expects a String
     * payload.
     */
    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<String>> sendModifyPhoneVerifyCode(@Field("op") String op, @Field("userName") String userName);

    @FormUrlEncoded
    @POST("../phone")
    Observable<SingleResponse<Void>> sendResetVerifyCode(@Field("op") String op, @Field("userName") String userName);

    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<String>> resetPassword(@Field("op") String op, @Field("userName") String userName, @Field("password1") String password1, @Field("password2") String password2, @Field("verifyCode") String verifyCode);

    /**
     * platform and userVersion are both sent as text, and the reply is a VersionBean.
     */
    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<VersionBean>> checkNewVersion(@Field("op") String op, @Field("platform") String platform, @Field("userVersion") String userVersion);

    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<Void>> modifyNickName(@Field("op") String op, @Field("name") String name, @Field("token") String token);

    /**
     * op and token are named parts, while file is a prebuilt MultipartBody.Part that carries its
     * own part name and content type.
     */
    @Multipart
    @POST("../phone")
    Flowable<SingleResponse<Void>> modifyAvatar(@Part("op") RequestBody op, @Part("token") RequestBody token, @Part MultipartBody.Part file);

    /**
     * Needs the old password, two copies of the new one and the user token.
     */
    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<Void>> modifyPassword(@Field("op") String op,
                                                  @Field("oldPassword") String oldPassword,
                                                  @Field("password1") String password1,
                                                  @Field("password2") String password2,
                                                  @Field("token") String token);

    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<Void>> modifyPhone(@Field("op") String op,
                                                  @Field("userName") String userName,
                                                  @Field("verifyCode") String verifyCode,
                                                  @Field("token") String token);

    /**
     * Has no form or multipart annotation, so Retrofit sends the caller's MultipartBody as it is;
     * the interface adds no op field, so everything the server reads must already be inside body.
     */
    @POST("../phone")
    Flowable<SingleResponse<Void>> feedback(@Body MultipartBody body);

    /**
     * Returns a coroutine Deferred, so it is awaited from a coroutine instead of being subscribed,
     * and a call adapter for Deferred must be registered.
     */
    @FormUrlEncoded
    @POST("https://transit.example/hzmetro2-web/subwaySH/userCard")
    Deferred<HttpResponse<CardBean>> userCard(@Field("city") String city, @Field("token") String token);

    /**
     * Takes token first and then city, the reverse of userCard; form names come from the
     * annotations, so parameter order only matters to callers.
     */
    @FormUrlEncoded
    @POST("https://transit.example/hzmetro2-web/subwaySH/openCard")
    Flowable<HttpResponse<OpenCardBean>> openCard(@Field("token")String token, @Field("city")String city);

    @FormUrlEncoded
    @POST("https://transit.example/hzmetro2-web/subwaySH/userContract")
    Flowable<HttpResponse<AuthorizeBean>> userContract(@Field("token")String token);

    @FormUrlEncoded
    @POST("https://transit.example/hzmetro2-web/subwaySH/getCardInfo")
    Flowable<HttpResponse<ProduceCardInfo>> getCardInfo(@Field("token")String token, @Field("city")String city);

    /**
     * HttpResponse<Object> leaves the payload untyped, so any data it holds is not mapped to a
     * bean.
     */
    @FormUrlEncoded
    @POST("https://transit.example/hzmetro2-web/subwaySH/updateUCard")
    Flowable<HttpResponse<Object>> updateUCard(@Field("token")String token);

    /**
     * fetchSize is sent as decimal text next to the flowId string and the token, and the reply is
     * parsed as RideRecodeData.
     */
    @FormUrlEncoded
    @POST("https://transit.example/hzmetro2-web/subwaySH/shUserOrder")
    Flowable<HttpResponse<RideRecodeData>> getSHUserOrder(@Field("token")String token,
                                                          @Field("fetchSize")int fetchSize,
                                                          @Field("flowId")String flowId);
    /**
     * 验证是否存在openID
     */
    @FormUrlEncoded
    @POST("https://transit.example/hzmetro2-web/wxLogin/checkOpenId")
    Flowable<HttpResponse<String>> checkOpenId(@Field("loginOpenId")String loginOpenId);

    /**
     * 验证是否存在此手机号
     */
    @FormUrlEncoded
    @POST("https://transit.example/hzmetro2-web/wxLogin/checkPhone")
    Flowable<HttpResponse<String>> checkPhone(@Field("phone")String phone,
                                              @Field("sendCode")String sendCode,
                                              @Field("loginOpenId")String loginOpenId);

    /**
     * 创建签名
     */
    @FormUrlEncoded
    @POST("https://transit.example/hzmetro2-web/wxLogin/createSign")
    Flowable<HttpResponse<WXSignBean>> createSign(@Field("yktId")String yktId,
                                                  @Field("appId")String appId,
                                                  @Field("phoneNo")String phoneNo,
                                                  @Field("yktUnionId")String yktUnionId,
                                                  @Field("cityCode")String cityCode);

    /**
     * 获取手机验证码
     */
    @FormUrlEncoded
    @POST("https://transit.example/hzmetro2-web/wxLogin/phoneCheckCode")
    Flowable<HttpResponse<Object>> phoneCheckCode(@Field("phone")String phone);

    /**
     * Here the Java parameter name and the form name differ: yktCardNo is sent as yktCardId. The
     * same holds for regUserWx (code is sent as password1), getWxInfo (openId is sent as token)
     * and getWxOrderList (start and pageSize are sent as offset and limit). Retrofit uses only the
     * annotation value, so renaming a parameter changes nothing on the wire, but editing an
     * annotation does.
     */
    @FormUrlEncoded
    @POST("https://transit.example/hzmetro2-web/wxLogin/poenWx")
    Flowable<HttpResponse<WXSignBean>> poenWx(@Field("token")String token,
                                              @Field("yktCardId")String yktCardNo,
                                              @Field("ccmOpenId")String ccmOpenId,
                                              @Field("wxPayState")String wxPayState);

    /**
     * 注册新用户
     */
    @FormUrlEncoded
    @POST("https://transit.example/hzmetro2-web/wxLogin/regUserWx")
    Flowable<HttpResponse<String>> regUserWx(@Field("phone")String phone,
                                             @Field("loginOpenId")String openids,
                                             @Field("password1")String code,
                                             @Field("password2")String password);

    /**
     * 获取微信信息
     */
    @FormUrlEncoded
    @POST("https://transit.example/hzmetro2-web/wxLogin/getWxInfo")
    Flowable<HttpResponse<WxInfoBean>> getWxInfo(@Field("token")String openId);

    /**
     * 绑定手机号和微信
     */
    @FormUrlEncoded
    @POST("https://transit.example/hzmetro2-web/wxLogin/wxBinding")
    Flowable<HttpResponse<Object>> wxBinding(@Field("token")String token,
                                             @Field("loginOpenId")String openids);

    /**
     * 解绑验证码
     */

    @FormUrlEncoded
    @POST("https://transit.example/hzmetro2-web/wxLogin/wxRelieveCode")
    Flowable<HttpResponse<Object>> wxRelieveCode(@Field("phone")String phone);

    /**
     * 解除微信绑定
     */
    @FormUrlEncoded
    @POST("https://transit.example/hzmetro2-web/wxLogin/wxRelieve")
    Flowable<HttpResponse<Object>> wxRelieve(@Field("token")String token);

    /**
     * 获取unionId
     */
    @FormUrlEncoded
    @POST("https://transit.example/hzmetro2-web/wxLogin/getUnionId")
    Flowable<HttpResponse<Object>> getUnionId(@Field("token")String token);

    /**
     * 获取微信第三方订单列表
     */
    @FormUrlEncoded
    @POST("https://transit.example/hzmetro2-web/wxLogin/wxOrderList")
    Flowable<HttpResponse<WxCCMRecordBean>> getWxOrderList(@Field("token")String token,
                                                           @Field("offset")int start,
                                                           @Field("limit")int pageSize);

    /**
     * 获取微信三方状态
     */
    @FormUrlEncoded
    @POST("https://transit.example/hzmetro2-web/wxLogin/wxState")
    Flowable<HttpResponse<ThirdStateBean>> wxState(@Field("token")String token);

}
