/*
 * Declares the Retrofit endpoints for metro data: line maps, line and station lists, transfer
 * routes, timetables, news, nearby stations, fares, ticket orders, ride records and themed
 * activities. Nearly every method posts a form to the single relative path ../phone, and the op
 * field the caller passes tells the server which operation to run. The two ride-record calls
 * instead post to fixed paths on the base host. Each method returns an RxJava Flowable that sends
 * its request when subscribed, and results arrive in SingleResponse, ListResponse or an order- or
 * fare-specific response type.
 */
package com.midanor.hzmetro.data.service;

import com.midanor.hzmetro.activity.home.bean.ThemeActivityBean;
import com.midanor.hzmetro.activity.home.bean.ThemeActivitySlideBean;
import com.midanor.hzmetro.bean.DirectionBean;
import com.midanor.hzmetro.bean.LineBean;
import com.midanor.hzmetro.bean.LineListBean;
import com.midanor.hzmetro.bean.NewBean;
import com.midanor.hzmetro.bean.OrderBean;
import com.midanor.hzmetro.bean.OrderDetail;
import com.midanor.hzmetro.bean.TransferDetail;
import com.midanor.hzmetro.data.bean.CheckRideRecordBean;
import com.midanor.hzmetro.data.bean.ListResponse;
import com.midanor.hzmetro.data.bean.RideRecordBean;
import com.midanor.hzmetro.data.bean.SingleResponse;
import com.midanor.hzmetro.data.bean.specific.CreateOrderResponse;
import com.midanor.hzmetro.data.bean.specific.DiscountPriceResponse;
import com.midanor.hzmetro.data.bean.specific.FujinResponse;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface MetroCenter {
    /**
     * ../phone is resolved against the base URL by stepping up one path segment, so a base path
     * ending /a/b/ sends the request to /a/phone; op is the only field that selects what comes
     * back.
     */
    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<String>> getLinePic(@Field("op") String op);

    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<List<LineListBean>>> getLines(@Field("op") String op);

    /**
     * parentId is sent as its decimal text, and the reply is the list of LineBean entries for that
     * parent.
     */
    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<List<LineBean>>> getStation(@Field("op") String op, @Field("parentId") int parentId);

    /**
     * starts and ends are ints here, while getDiscountPrice sends form fields of the same names as
     * Strings.
     */
    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<List<TransferDetail>>> getTransferGuide(@Field("op") String op,
                                                          @Field("starts") int starts,
                                                          @Field("ends") int ends);

    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<List<DirectionBean>>> getLineTimeTable(@Field("op") String op,
                                                                   @Field("lineId") int lineId,
                                                                   @Field("directionId") int directionId);

    /**
     * Paged call: pageNo and pageSize are passed through unchanged, and the reply uses the list
     * envelope rather than SingleResponse.
     */
    @FormUrlEncoded
    @POST("../phone")
    Flowable<ListResponse<NewBean>> getNewsList(@Field("op") String op,
                                                @Field("type") String type,
                                                @Field("pageNo") int pageNo,
                                                @Field("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("../phone")
    Flowable<FujinResponse> getNearbyStations(@Field("op") String op, @Field("name") String name);

    /**
     * The fare lookup needs the user token besides the two station fields; Retrofit leaves a null
     * argument out of the form instead of sending it empty.
     */
    @FormUrlEncoded
    @POST("../phone")
    Flowable<DiscountPriceResponse> getDiscountPrice(@Field("op") String op,
                                                     @Field("starts") String starts,
                                                     @Field("ends") String ends,
                                                     @Field("token") String token);


    /**
     * Same fields and result type as historyOrderInfo; the two differ only in the op value the
     * caller supplies.
     */
    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<OrderDetail>> orderInfo(@Field("op") String op,
                                                     @Field("orderId") String orderId,
                                                     @Field("token") String token);

    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<OrderDetail>> historyOrderInfo(@Field("op") String op,
                                                    @Field("orderId") String orderId,
                                                    @Field("token") String token);

    /**
     * A leading slash keeps the base URL's scheme and host but replaces its whole path, so this
     * call bypasses ../phone and sends no op field.
     */
    @FormUrlEncoded
    @POST("/hzmetro2-web/subway/appRideRecord")
    Flowable<SingleResponse<List<RideRecordBean>>> getRideRecords(@Field("token") String token,
                                                                    @Field("pageNo") int pageNo,
                                                                    @Field("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("/hzmetro2-web/subway/appRideRecordException")
    Flowable<SingleResponse<CheckRideRecordBean>> checkRideRecordException(@Field("token") String token);

    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<String>> getOrderSpec(@Field("op") String op,
                                                  @Field("orderId") String orderId,
                                                  @Field("token") String token);

    /**
     * Void payload: success or failure is read from the SingleResponse envelope alone.
     */
    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<Void>> getVoucherStatus(@Field("op") String op,
                                                  @Field("orderId") String orderId,
                                                  @Field("token") String token);

    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<Void>> refund(@Field("op") String op,
                                          @Field("id") String id,
                                          @Field("token") String token);

    /**
     * status is a String filter passed as is, together with paging and the user token.
     */
    @FormUrlEncoded
    @POST("../phone")
    Flowable<ListResponse<OrderBean>> getOrderList(@Field("op") String op,
                                                   @Field("status") String status,
                                                   @Field("pageNo") int pageNo,
                                                   @Field("pageSize") int pageSize,
                                                   @Field("token") String token);

    /**
     * Multipart instead of a form: op and token become parts named by their annotations, and each
     * entry of body is added as another part under its map key, so callers must wrap every value
     * in a RequestBody first.
     */
    @Multipart
    @POST("../phone")
    Flowable<CreateOrderResponse> createOrder(@Part("op") RequestBody op,
                                              @Part("token") RequestBody token,
                                              @PartMap Map<String, RequestBody> body);

    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<List<ThemeActivitySlideBean>>> getThemeActivityBanner(@Field("op") String op);

    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<ThemeActivityBean>> getThemeActivityDetail(@Field("op") String op, @Field("id") int id);

    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<Void>> signUpActivity(@Field("op") String op, @Field("id") int id, @Field("token") String token);

    /**
     * The reply is an Integer inside the envelope; the meaning of its values is set by the server.
     */
    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<Integer>> checkActivitySignUp(@Field("op") String op, @Field("id") int id, @Field("token") String token);

    /**
     * Paged like getNewsList and shares its ListResponse envelope.
     */
    @FormUrlEncoded
    @POST("../phone")
    Flowable<ListResponse<ThemeActivityBean>> getThemeActivityList(@Field("op") String op,
                                                                   @Field("pageNo") int pageNo,
                                                                   @Field("pageSize") int pageSize);
}
