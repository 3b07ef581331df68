/*
 * Implements the metro data service by forwarding each call to one PhoneApi proxy, passing an
 * operation name first (such as "getLine" or "orderInfo") and then the call's own arguments. Most
 * replies are unwrapped by the shared helpers in ResponseTransformers: singleResponseTransformer
 * for single payloads, listResponseTransformer for paged lists, and voidResponseTransformer for
 * calls that only report success. getFujinInfo and cancelOrder check success inline instead.
 * createOrder and getDiscountPrice return the server's response object unchanged. The only state
 * is the singleton and its proxy, which every method shares.
 */
package com.midanor.hzmetro.data.remote;

import com.midanor.hzmetro.activity.home.bean.ThemeActivityBean;
import com.midanor.hzmetro.activity.home.bean.ThemeActivitySlideBean;
import com.midanor.hzmetro.bean.DirectionBean;
import com.midanor.hzmetro.bean.LineBean;
import com.midanor.hzmetro.bean.LineListBean;
import com.midanor.hzmetro.bean.NewBean;
import com.midanor.hzmetro.bean.OrderBean;
import com.midanor.hzmetro.bean.OrderDetail;
import com.midanor.hzmetro.bean.TransferDetail;
import com.midanor.hzmetro.data.ApiClient;
import com.midanor.hzmetro.data.BadTokenException;
import com.midanor.hzmetro.data.ResponseTransformers;
import com.midanor.hzmetro.data.api.PhoneApi;
import com.midanor.hzmetro.data.api2.DataService;
import com.midanor.hzmetro.data.bean.PageDataBean;
import com.midanor.hzmetro.data.bean.SingleResponse;
import com.midanor.hzmetro.data.bean.requestBody.CreateOrderFormBean;
import com.midanor.hzmetro.data.bean.specific.CreateOrderResponse;
import com.midanor.hzmetro.data.bean.specific.DiscountPriceResponse;
import com.midanor.hzmetro.data.bean.specific.FujinResponse;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

public class MetroRemoteSource implements DataService {

    /**
     * Holds the single shared instance; it stays null until getInstance first runs.
     */
    private static MetroRemoteSource instance;
    /**
     * Proxy built once in the constructor by ApiClient.createService; every data method below
     * sends its request through it.
     */
    private PhoneApi service;

    private MetroRemoteSource() {
        service = ApiClient.createService(PhoneApi.class);
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static MetroRemoteSource getInstance() {
        if (instance == null) {
            instance = new MetroRemoteSource();
        }
        return instance;
    }

    @Override
    public Flowable<List<LineListBean>> getAllLines() {
        return service
                .queryLineList("getLine")
                .compose(ResponseTransformers.singleResponseTransformer());
    }

    @Override
    public Flowable<List<LineBean>> getLineList(int lineId) {
        // Sends op "getStation" with lineId and emits the LineBean list payload taken from the
        // reply.
        return service
                .queryLinesByParent("getStation", lineId)
                .compose(ResponseTransformers.singleResponseTransformer());
    }

    @Override
    public Flowable<List<TransferDetail>> getTransferDetails(int sId, int dId) {
        // Sends op "transferGuide" with sId and then dId; the two ids go in that order, so
        // swapping the arguments asks for the opposite route.
        return service
                .queryTransfers("transferGuide", sId, dId)
                .compose(ResponseTransformers.singleResponseTransformer());
    }

    @Override
    public Flowable<String> getRouteImage() {
        // The payload comes back as a plain String, emitted as is.
        return service
                .queryStatusText("getLinePic")
                .compose(ResponseTransformers.singleResponseTransformer());
    }


    @Override
    public Flowable<List<DirectionBean>> getDirections(int lineId, int directionId) {
        return service
                .queryDirections("getLineMoment", lineId, directionId)
                .compose(ResponseTransformers.singleResponseTransformer());
    }


    @Override
    public Flowable<FujinResponse> getFujinInfo(String coor) {
        // Unlike the other queries, the nearby reply is checked here rather than in
        // ResponseTransformers. A successful reply is emitted whole, wrapper included, and a
        // failed one becomes an error carrying the server's message, so subscribers get onError
        // instead of a FujinResponse whose isSuccess is false.
        return service.queryNearby("fujin", coor)
                .flatMap(new Function<FujinResponse, Publisher<FujinResponse>>() {
                    @Override
                    public Publisher<FujinResponse> apply(FujinResponse datas) throws Exception {
                        return unwrap(datas);
                    }

                    // Helper inside the anonymous Function; it is reached only through apply.
                    public Publisher<FujinResponse> unwrap(FujinResponse datas) throws Exception {
                        if (datas.isSuccess()) {
                            return Flowable.just(datas);
                        } else {
                            return Flowable.error(new Exception(datas.getErrorMessage()));
                        }
                    }
                });
    }

    @Override
    public Flowable<PageDataBean<ThemeActivityBean>> getThemeActivityPage(int pageIndex, int pageSize) {
        // pageIndex and pageSize are forwarded unchanged with no range checks here;
        // listResponseTransformer turns the reply into a PageDataBean.
        return service.queryThemePage("themeActivityList", pageIndex ,pageSize)
                .compose(ResponseTransformers.<ThemeActivityBean>listResponseTransformer());
    }

    @Override
    public Flowable<List<ThemeActivitySlideBean>> getThemeSlides() {
        return service.queryThemeSlides("themeActivitySlideList")
                .compose(ResponseTransformers.<List<ThemeActivitySlideBean>>singleResponseTransformer());
    }

    @Override
    public Flowable<ThemeActivityBean> getThemeActivity(int id) {
        return service.queryThemeActivity("themeActivity", id)
                .compose(ResponseTransformers.<ThemeActivityBean>singleResponseTransformer());
    }

    /**
     * Sends op "checkThemeActivitySignUp" with the id and token, and emits the Integer payload of
     * the reply.
     */
    @Override
    public Flowable<Integer> getTransferCount(int id, String token) {
        return service
                .queryStatusById("checkThemeActivitySignUp", id, token)
                .compose(ResponseTransformers.<Integer>singleResponseTransformer());
    }

    @Override
    public Completable cancelOrder(int id, String token) {
        // Success completes the Completable. A reply flagged as a bad token becomes a
        // BadTokenException, so subscribers can handle it apart from other failures. Any other
        // failure becomes a plain Exception with the server's message.
        return service.removeItem("themeActivitySignUp", id, token)
                .flatMapCompletable(new Function<SingleResponse<Void>, CompletableSource>() {
                    @Override
                    public CompletableSource apply(SingleResponse<Void> data) throws Exception {
                        return unwrap(data);
                    }

                    public CompletableSource unwrap(SingleResponse<Void> data) throws Exception {
                        if (data.isSuccess()) {
                            return Completable.complete();
                        } else if (data.isBadToken()) {
                            return Completable.error(new BadTokenException(data.getErrorMessage()));
                        } else {
                            return Completable.error(new Exception(data.getErrorMessage()));
                        }
                    }
                });
    }

    @Override
    public Flowable<PageDataBean<NewBean>> getNewsPage(String type, int pageIndex, int pageSize) {
        return service.queryNewsPage("newsList", type, pageIndex, pageSize)
                .compose(ResponseTransformers.<NewBean>listResponseTransformer());
    }

    @Override
    public Flowable<CreateOrderResponse> createOrder(String userToken, CreateOrderFormBean bean) {
        // op and token travel as separate bodies; the remaining order fields go into the map
        // below.
        RequestBody op = toRequestBody("createOrder");
        RequestBody token = toRequestBody(userToken);
        // Appending "" turns the value into text, so a type of 2 is sent as "2"; counts is handled
        // the same way.
        RequestBody type = toRequestBody(bean.getType() + "");
        RequestBody startName = toRequestBody(bean.getStartName());
        RequestBody endName = toRequestBody(bean.getEndName());
        RequestBody startNum = toRequestBody(bean.getStartNum());
        RequestBody endNum = toRequestBody(bean.getEndNum());
        RequestBody counts = toRequestBody(bean.getCounts() + "");
        RequestBody startId = toRequestBody(bean.getStartId());
        RequestBody endId = toRequestBody(bean.getEndId());

        // The map keys name each field; the map is passed alongside op and token.
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("type", type);
        map.put("startName", startName);
        map.put("endName", endName);
        map.put("startNum", startNum);
        map.put("endNum", endNum);
        map.put("counts", counts);
        map.put("startId", startId);
        map.put("endId", endId);

        // No transformer is applied, so a reply reporting failure still reaches subscribers as a
        // normal CreateOrderResponse item, and callers must inspect it themselves.
        return service.createOrder(op, token, map);
    }

    /**
     * Wraps a string as a request body with no media type.
     */
    private RequestBody toRequestBody(String value) {
        return RequestBody.create(null, value);
    }

    @Override
    public Flowable<DiscountPriceResponse> getDiscountPrice(String starts, String ends, String token) {
        // Like createOrder, this returns the raw DiscountPriceResponse without a success check.
        return service.queryDiscountPrice("sumDiscountPrice", starts, ends, token);
    }

    @Override
    public Flowable<PageDataBean<OrderBean>> getOrderPageByKey(String status, int pageIndex, int pageSize,
                                                               String token, String op, boolean reverse) {
        // Uses op "getOrderList", while getOrderPage uses "getHistoryOrderList" on the same
        // queryOrderPage endpoint.
        return service
                .queryOrderPage("getOrderList", status, pageIndex, pageSize, token)
                .compose(ResponseTransformers.<OrderBean>listResponseTransformer());
    }

    @Override
    public Flowable<PageDataBean<OrderBean>> getOrderPage(String status, int pageIndex, int pageSize, String token) {
        return service
                .queryOrderPage("getHistoryOrderList", status, pageIndex, pageSize, token)
                .compose(ResponseTransformers.<OrderBean>listResponseTransformer());
    }

    @Override
    public Flowable<String> queryOrderStatus(String orderId, String token) {
        return service
                .queryOrderText("getOrderSpec", orderId, token)
                .compose(ResponseTransformers.<String>singleResponseTransformer());
    }

    @Override
    public Completable updateOrder(String orderId, String token) {
        // Calls the cancelOrder endpoint with op "getVoucherStatus"; the void reply is flattened
        // into a Completable, so subscribers see only completion or an error.
        return service
                .cancelOrder("getVoucherStatus", orderId, token)
                .flatMapCompletable(ResponseTransformers.voidResponseTransformer);
    }

    @Override
    public Completable refundOrder(String id, String token) {
        // Sends op "refund" with the id and token, and reports only completion or an error.
        return service
                .deleteItem("refund", id, token)
                .flatMapCompletable(ResponseTransformers.voidResponseTransformer);
    }

    @Override
    public Flowable<OrderDetail> getHistoryOrderDetail(String orderId, String token) {
        // Sends op "historyOrderInfo" through queryOrderDetail; getOrderDetail below uses op
        // "orderInfo" through queryOrderInfo, and both emit an OrderDetail.
        return service
                .queryOrderDetail("historyOrderInfo", orderId, token)
                .compose(ResponseTransformers.<OrderDetail>singleResponseTransformer());
    }

    @Override
    public Flowable<OrderDetail> getOrderDetail(String orderId, String token) {
        return service
                .queryOrderInfo("orderInfo", orderId, token)
                .compose(ResponseTransformers.<OrderDetail>singleResponseTransformer());
    }

    @Override
    public void save(String key, String value) {

    }

    @Override
    public String load(String key, String defaultValue) {
        return null;
    }
}
