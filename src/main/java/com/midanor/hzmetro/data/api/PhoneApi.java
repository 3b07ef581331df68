/*
 * Declares the Retrofit requests for metro lines, transfers, nearby stations, news, theme
 * activities and orders, each returned as an RxJava Flowable that makes its HTTP call when
 * subscribed. Every method posts to the same relative path "../phone", resolved against the
 * Retrofit instance's base URL, so only the caller-supplied op value and the other fields tell
 * requests apart. Most methods send form-encoded fields and decode into the generic SingleResponse
 * or ListResponse wrappers. createOrder sends a multipart body instead, and a few calls decode
 * into dedicated response classes.
 */
package com.midanor.hzmetro.data.api;

import com.midanor.hzmetro.activity.home.bean.ThemeActivityBean;
import com.midanor.hzmetro.activity.home.bean.ThemeActivitySlideBean;
import com.midanor.hzmetro.bean.DirectionBean;
import com.midanor.hzmetro.bean.LineBean;
import com.midanor.hzmetro.bean.LineListBean;
import com.midanor.hzmetro.bean.NewBean;
import com.midanor.hzmetro.bean.OrderBean;
import com.midanor.hzmetro.bean.OrderDetail;
import com.midanor.hzmetro.bean.TransferDetail;
import com.midanor.hzmetro.data.bean.ListResponse;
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

/**
 * Retrofit builds the implementation at runtime through Retrofit.create. The Flowable return types
 * work only when an RxJava 2 call adapter factory is registered on that instance. int parameters
 * are written into the form as their decimal string.
 */
public interface PhoneApi {

    // 获取地铁线路列表
    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<List<LineListBean>>> queryLineList(@Field("op") String op);

    // 根据上级地铁线路获取下级地铁线路列表
    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<List<LineBean>>> queryLinesByParent(@Field("op") String op, @Field("parentId") int parentId);

    // 换乘查询
    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<List<TransferDetail>>> queryTransfers(@Field("op") String op,
                                                           @Field("starts") int startStation,
                                                           @Field("ends") int endStation);

    // 查询状态
    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<Integer>> queryStatusById(@Field("op") String op, @Field("id") int id, @Field("token") String token);

    // 附近站查询
    @FormUrlEncoded
    @POST("../phone")
    Flowable<FujinResponse> queryNearby(@Field("op") String op, @Field("name") String name);

    // 获取列表信息
    @FormUrlEncoded
    @POST("../phone")
    Flowable<ListResponse<NewBean>> queryNewsPage(@Field("op") String op,
                                                  @Field("type") String type,
                                                  @Field("pageNo") int page,
                                                  @Field("pageSize") int pageSize);

    // 获取订单列表
    @FormUrlEncoded
    @POST("../phone")
    Flowable<ListResponse<OrderBean>> queryOrderPage(@Field("op") String op,
                                                     @Field("status") String status,
                                                     @Field("pageNo") int page,
                                                     @Field("pageSize") int pageSize,
                                                     @Field("token") String token);

    // 查询订单文字
    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<String>> queryOrderText(@Field("op") String op,
                                                    @Field("orderId") String orderId,
                                                    @Field("token") String token);

    // 查询折扣信息
    @FormUrlEncoded
    @POST("../phone")
    Flowable<DiscountPriceResponse> queryDiscountPrice(@Field("op") String op,
                                                       @Field("starts") String starts,
                                                       @Field("ends") String ends,
                                                       @Field("token") String token);

    // 创建订单
    @Multipart
    @POST("../phone")
    Flowable<CreateOrderResponse> createOrder(@Part("op") RequestBody op,
                                              @Part("token") RequestBody token,
                                              @PartMap Map<String, RequestBody> map);

    // 获取状态文字
    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<String>> queryStatusText(@Field("op") String op);

    // 获取活动详情
    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<ThemeActivityBean>> queryThemeActivity(@Field("op") String op, @Field("id") int id);

    // 查询方向
    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<List<DirectionBean>>> queryDirections(@Field("op") String op, @Field("lineId") int lineId, @Field("directionId") int directionId);

    // 删除记录
    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<Void>> removeItem(@Field("op") String op, @Field("id") int id, @Field("token") String token);

    // 取消订单
    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<Void>> cancelOrder(@Field("op") String op, @Field("orderId") String orderId, @Field("token") String token);

    // 获取轮播图列表
    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<List<ThemeActivitySlideBean>>> queryThemeSlides(@Field("op") String op);

    // 分页查询专题活动
    @FormUrlEncoded
    @POST("../phone")
    Flowable<ListResponse<ThemeActivityBean>> queryThemePage(@Field("op") String op, @Field("pageNo") int pageNo, @Field("pageSize") int pageSize);

    /**
     * removeItem sends the id as an int, while this sends it as a String. Both post op, id and
     * token to the same path and ignore the body through SingleResponse<Void>, so only the op
     * value and the id's form tell the two requests apart.
     */
    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<Void>> deleteItem(@Field("op") String op, @Field("id") String id, @Field("token") String token);

    /**
     * queryOrderDetail and queryOrderInfo have identical fields and the same OrderDetail result,
     * so the op string the caller passes is the only difference between the requests they send.
     */
    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<OrderDetail>> queryOrderDetail(@Field("op") String op, @Field("orderId") String orderId, @Field("token") String token);

    @FormUrlEncoded
    @POST("../phone")
    Flowable<SingleResponse<OrderDetail>> queryOrderInfo(@Field("op") String op, @Field("orderId") String orderId, @Field("token") String token);
}
