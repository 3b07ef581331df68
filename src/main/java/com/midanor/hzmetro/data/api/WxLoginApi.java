/*
 * Declares the Retrofit calls for login, password and verification codes, profile updates, file
 * upload, version checks, and WeChat and card binding. Requests go to two kinds of target.
 * Relative "../phone" paths are resolved against the base URL, take an op field and decode into
 * SingleResponse. Absolute URLs replace the base URL as given and decode into HttpResponse. Most
 * calls return a Flowable, requestVerifyCode and requestResetCode return an Observable, and
 * queryUserCard returns a coroutine Deferred, so the Retrofit instance needs a call adapter for
 * each of these types.
 */
package com.midanor.hzmetro.data.api;

import com.midanor.hzmetro.bean.ThirdStateBean;
import com.midanor.hzmetro.bean.WXSignBean;
import com.midanor.hzmetro.bean.WxCCMRecordBean;
import com.midanor.hzmetro.bean.WxInfoBean;
import com.midanor.hzmetro.config.HttpResponse;
import com.midanor.hzmetro.data.bean.CardBean;
import com.midanor.hzmetro.data.bean.SingleResponse;
import com.midanor.hzmetro.data.bean.UserInfoBean;
import com.midanor.hzmetro.data.bean.VersionBean;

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

public interface WxLoginApi {

    // 查询用户信息
    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<UserInfoBean>> queryUserInfo(@Field("op") String op, @Field("token") String token);

    /**
     * loginUser sends no token, unlike queryUserInfo, and its result arrives as a String inside
     * SingleResponse.
     */
    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<String>> loginUser(@Field("op") String op,
                                               @Field("userName") String userName,
                                               @Field("password") String password);

    /**
     * verifyUser returns no payload, so the caller learns the outcome only from the SingleResponse
     * wrapper.
     */
    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<Void>> verifyUser(@Field("op") String op,
                                              @Field("userName") String userName,
                                              @Field("verifyCode") String verifyCode,
                                              @Field("token") String token);

    /**
     * resetPassword and setNewPassword send the same five fields to the same path with the same
     * result type, so only the op value separates them. Both passwords are sent as given, with no
     * comparison here.
     */
    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<String>> resetPassword(@Field("op") String op,
                                                   @Field("userName") String userName,
                                                   @Field("password1") String password1,
                                                   @Field("password2") String password2,
                                                   @Field("verifyCode") String verifyCode);

    @POST("../phone")
    Flowable<SingleResponse<Void>> uploadFile(@Body MultipartBody multipartBody);

    @Multipart
    @POST("../phone")
    Flowable<SingleResponse<Void>> uploadPart(@Part("op") RequestBody op,
                                              @Part("token") RequestBody token,
                                              @Part MultipartBody.Part part);

    // 发送手机验证码
    @FormUrlEncoded
    @POST("https://api.example/web/wxLogin/phoneCheckCode")
    Flowable<HttpResponse<Object>> sendPhoneCode(@Field("phone") String phone);

    // 检查更新
    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<VersionBean>> checkVersion(@Field("op") String op,
                                                       @Field("platform") String platform,
                                                       @Field("userVersion") String userVersion);

    // 注册新用户
    @FormUrlEncoded
    @POST("https://api.example/web/wxLogin/regUserWx")
    Flowable<HttpResponse<String>> registerWx(@Field("phone") String phone,
                                              @Field("loginOpenId") String wxOpenId,
                                              @Field("password1") String password1,
                                              @Field("password2") String password2);

    // 设置新密码
    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<String>> setNewPassword(@Field("op") String op,
                                                    @Field("userName") String userName,
                                                    @Field("password1") String password1,
                                                    @Field("password2") String password2,
                                                    @Field("verifyCode") String verifyCode);

    // 请求验证码
    @FormUrlEncoded
    @POST("../phone")
    Observable<SingleResponse<Void>> requestVerifyCode(@Field("op") String op, @Field("userName") String userName);

    // 查询微信状态
    @FormUrlEncoded
    @POST("https://api.example/web/wxLogin/wxState")
    Flowable<HttpResponse<ThirdStateBean>> queryWxState(@Field("token") String token);

    // 绑定微信
    @FormUrlEncoded
    @POST("https://api.example/web/wxLogin/wxBinding")
    Flowable<HttpResponse<Object>> bindWx(@Field("token") String token, @Field("loginOpenId") String loginOpenId);

    // 修改用户名
    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<Void>> updateName(@Field("op") String op, @Field("name") String name, @Field("token") String token);

    // 绑定交通卡
    @FormUrlEncoded
    @POST("https://api.example/web/wxLogin/poenWx")
    Flowable<HttpResponse<WXSignBean>> bindCard(@Field("token") String token,
                                                @Field("yktCardId") String yktCardId,
                                                @Field("ccmOpenId") String ccmOpenId,
                                                @Field("wxPayState") String wxPayState);

    // 修改密码
    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<Void>> changePassword(@Field("op") String op,
                                                  @Field("oldPassword") String oldPassword,
                                                  @Field("password1") String password1,
                                                  @Field("password2") String password2,
                                                  @Field("token") String token);

    // 获取手机验证码
    @FormUrlEncoded
    @POST("../phone")
    Observable<SingleResponse<Void>> requestResetCode(@Field("op") String op, @Field("userName") String userName);

    // 发送解绑验证码
    @FormUrlEncoded
    @POST("https://api.example/web/wxLogin/wxRelieveCode")
    Flowable<HttpResponse<Object>> sendRelieveCode(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<String>> checkUser(@Field("op") String op, @Field("userName") String userName);

    // 解除微信绑定
    @FormUrlEncoded
    @POST("https://api.example/web/wxLogin/wxRelieve")
    Flowable<HttpResponse<Object>> relieveWx(@Field("token") String token);

    // 查询是否绑卡
    @FormUrlEncoded
    @POST("https://api.example/web/subwaySH/userCard")
    Deferred<HttpResponse<CardBean>> queryUserCard(@Field("city") String city, @Field("token") String token);

    /**
     * The wire names differ from the parameter names here: verifyCode is sent as sendCode, and the
     * open id as loginOpenId, the same field that registerWx, bindWx and checkOpenId use.
     */
    @FormUrlEncoded
    @POST("https://api.example/web/wxLogin/checkPhone")
    Flowable<HttpResponse<String>> checkPhone(@Field("phone") String phone,
                                              @Field("sendCode") String verifyCode,
                                              @Field("loginOpenId") String loginOpenId);

    /**
     * createSign sends no token. All five identifiers go out as strings, and the reply decodes
     * into WXSignBean, the same type bindCard returns.
     */
    @FormUrlEncoded
    @POST("https://api.example/web/wxLogin/createSign")
    Flowable<HttpResponse<WXSignBean>> createSign(@Field("yktId") String yktId,
                                                  @Field("appId") String appId,
                                                  @Field("phoneNo") String phoneNo,
                                                  @Field("yktUnionId") String yktUnionId,
                                                  @Field("cityCode") String cityCode);

    /**
     * The data is typed as Object, so the caller gets whatever the configured converter produces
     * for untyped JSON and must convert it.
     */
    @FormUrlEncoded
    @POST("https://api.example/web/wxLogin/getUnionId")
    Flowable<HttpResponse<Object>> queryUnionId(@Field("token") String token);

    /**
     * pageNo and pageSize are sent unchanged under the names offset and limit. No conversion from
     * a page number to an offset happens here.
     */
    @FormUrlEncoded
    @POST("https://api.example/web/wxLogin/wxOrderList")
    Flowable<HttpResponse<WxCCMRecordBean>> queryWxOrders(@Field("token") String token,
                                                          @Field("offset") int pageNo,
                                                          @Field("limit") int pageSize);

    /**
     * Sends only loginOpenId and returns a String payload inside HttpResponse.
     */
    @FormUrlEncoded
    @POST("https://api.example/web/wxLogin/checkOpenId")
    Flowable<HttpResponse<String>> checkOpenId(@Field("loginOpenId") String openId);

    /**
     * Sends only the token and decodes into WxInfoBean. Like every absolute-URL call in this
     * interface, it ignores the base URL.
     */
    @FormUrlEncoded
    @POST("https://api.example/web/wxLogin/getWxInfo")
    Flowable<HttpResponse<WxInfoBean>> queryWxInfo(@Field("token") String token);
}
