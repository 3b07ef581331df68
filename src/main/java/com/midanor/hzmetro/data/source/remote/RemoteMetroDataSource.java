/*
 * Fetches the app's metro data from a remote service: lines, stations, timetables, transfers,
 * activities, news, orders and ride records. A lazily built singleton holds one MetroCenter client
 * made by ServiceGenerator. Each method calls that client with a fixed operation name as the first
 * argument, followed by the caller's parameters. Most replies then go through ResponseTransformer:
 * toSingleData for a single payload, toPageData for a page of items, and sCompletableMapper for
 * replies without data. A few calls return the service's own response types or check success
 * inline, and order creation first packs its form into multipart text parts.
 */
package com.midanor.hzmetro.data.source.remote;

import com.midanor.hzmetro.activity.home.bean.ThemeActivityBean;
import com.midanor.hzmetro.activity.home.bean.ThemeActivitySlideBean;
import com.midanor.hzmetro.bean.DirectionBean;
import com.midanor.hzmetro.bean.LineBean;
import com.midanor.hzmetro.bean.LineListBean;
import com.midanor.hzmetro.bean.NewBean;
import com.midanor.hzmetro.bean.OrderBean;
import com.midanor.hzmetro.bean.OrderDetail;
import com.midanor.hzmetro.bean.TransferDetail;
import com.midanor.hzmetro.data.BadTokenException;
import com.midanor.hzmetro.data.ResponseTransformer;
import com.midanor.hzmetro.data.ServiceGenerator;
import com.midanor.hzmetro.data.bean.CheckRideRecordBean;
import com.midanor.hzmetro.data.bean.PageDataBean;
import com.midanor.hzmetro.data.bean.RideRecordBean;
import com.midanor.hzmetro.data.bean.SingleResponse;
import com.midanor.hzmetro.data.bean.requestBody.CreateOrderFormBean;
import com.midanor.hzmetro.data.bean.specific.CreateOrderResponse;
import com.midanor.hzmetro.data.bean.specific.DiscountPriceResponse;
import com.midanor.hzmetro.data.bean.specific.FujinResponse;
import com.midanor.hzmetro.data.service.MetroCenter;
import com.midanor.hzmetro.data.source.MetroDataSource;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

/**
 * Implements MetroDataSource against the network only; the annotation silences the IDE inspection
 * about the throws Exception clauses on the inline mapping functions.
 */
@SuppressWarnings("RedundantThrows")
public class RemoteMetroDataSource implements MetroDataSource {
    /**
     * Built on the first getInstance call and shared after that; destoryInstance sets it back to
     * null so the next getInstance builds a new instance with a fresh MetroCenter client.
     */
    private static RemoteMetroDataSource INSTANCE;

    /**
     * The one service client for this instance; every remote call in the class goes through it,
     * and it is replaced only when the singleton is rebuilt.
     */
    private MetroCenter mMetroCenter;

    private RemoteMetroDataSource() {
        mMetroCenter = ServiceGenerator.createService(MetroCenter.class);
    }

    public static RemoteMetroDataSource getInstance() {
        // The instance is created only when none exists, so repeated calls return the same object
        // until destoryInstance runs.
        if (INSTANCE == null) {
            INSTANCE = new RemoteMetroDataSource();
        }
        return INSTANCE;
    }

    /**
     * Drops the shared instance; objects already holding the old one keep using it, while later
     * getInstance calls get a new one.
     */
    public static void destoryInstance() {
        INSTANCE = null;
    }

    @Override
    public Flowable<List<LineListBean>> getLines() {
        // The operation name "getLine" selects the call, and toSingleData turns the wrapped
        // response into the plain line list the interface promises.
        return mMetroCenter.getLines("getLine")
                .compose(ResponseTransformer.<List<LineListBean>>toSingleData());
    }

    @Override
    public Flowable<List<LineBean>> getStation(int lineId) {
        return mMetroCenter.getStation("getStation", lineId)
                .compose(ResponseTransformer.<List<LineBean>>toSingleData());
    }

    @Override
    public Flowable<List<TransferDetail>> getTransferDetail(int startId, int endId) {
        return mMetroCenter.getTransferGuide("transferGuide", startId, endId)
                .compose(ResponseTransformer.<List<TransferDetail>>toSingleData());
    }

    @Override
    public Flowable<String> getLinePic() {
        return mMetroCenter.getLinePic("getLinePic")
                .compose(ResponseTransformer.<String> toSingleData());
    }

    @Override
    public Flowable<List<DirectionBean>> getLineTimeTable(int lineId, int direction) {
        return mMetroCenter.getLineTimeTable("getLineMoment", lineId, direction)
                .compose(ResponseTransformer.<List<DirectionBean>> toSingleData());
    }

    @Override
    public Flowable<FujinResponse> getNearbyStations(String location) {
        // Unlike the other lookups, this keeps the whole FujinResponse instead of extracting a
        // payload, so the success check is done inline.
        return mMetroCenter.getNearbyStations("fujin", location)
                .flatMap(new Function<FujinResponse, Publisher<FujinResponse>>() {
                    @Override
                    public Publisher<FujinResponse> apply(FujinResponse response) throws Exception {
                        // A successful response passes through as a single item; any other
                        // response becomes an error Flowable carrying the server's message, so
                        // subscribers see it in onError rather than in onNext.
                        if(response.isSuccess()) {
                            return Flowable.just(response);
                        }
                        return Flowable.error(new Exception(response.getErrorMessage()));
                    }
                });
    }

    @Override
    public Flowable<PageDataBean<ThemeActivityBean>> getThemeActivityList(int page, int size) {
        // Paged request: page and size go through unchanged, and toPageData returns a PageDataBean
        // of ThemeActivityBean rather than a bare list.
        return mMetroCenter.getThemeActivityList("themeActivityList", page, size)
                .compose(ResponseTransformer.<ThemeActivityBean>toPageData());
    }

    @Override
    public Flowable<List<ThemeActivitySlideBean>> getThemeActivityBanner() {
        return mMetroCenter.getThemeActivityBanner("themeActivitySlideList")
                .compose(ResponseTransformer.<List<ThemeActivitySlideBean>>toSingleData());
    }

    @Override
    public Flowable<ThemeActivityBean> getThemeActivityDetail(int activityId) {
        return mMetroCenter.getThemeActivityDetail("themeActivity", activityId)
                .compose(ResponseTransformer.<ThemeActivityBean>toSingleData());
    }

    @Override
    public Flowable<Integer> checkActivitySignUp(int activityId, String token) {
        // The token goes with the activity id, and the Integer payload is handed back as the
        // server sent it.
        return mMetroCenter.checkActivitySignUp("checkThemeActivitySignUp", activityId, token)
                .compose(ResponseTransformer.<Integer>toSingleData());
    }

    @Override
    public Completable signUpActivity(int activityId, String token) {
        return mMetroCenter.signUpActivity("themeActivitySignUp", activityId, token)
                .flatMapCompletable(new Function<SingleResponse<Void>, CompletableSource>() {
                    @Override
                    public CompletableSource apply(SingleResponse<Void> voidSingleResponse) throws Exception {
                        // Checks run in order: success completes, a bad-token reply becomes
                        // BadTokenException so callers can tell an invalid login apart from other
                        // failures, and anything else becomes a plain Exception with the server's
                        // message.
                        if(voidSingleResponse.isSuccess()) {
                            return Completable.complete();
                        }
                        if(voidSingleResponse.isBadToken()) {
                            return Completable.error(new BadTokenException(voidSingleResponse.getErrorMessage()));
                        }
                        return Completable.error(new Exception(voidSingleResponse.getErrorMessage()));
                    }
                });
    }

    @Override
    public Flowable<PageDataBean<NewBean>> getNewsList(String type, int page, int size) {
        // The type string is passed next to the paging values, and results arrive as a
        // PageDataBean of NewBean.
        return mMetroCenter.getNewsList("newsList", type, page , size)
                .compose(ResponseTransformer.<NewBean>toPageData());
    }

    @Override
    public Flowable<CreateOrderResponse> createOrder(String token, CreateOrderFormBean bean) {
        // Every form value becomes a separate text RequestBody; op and token go to the service as
        // their own parameters, while the order fields go into the map below.
        RequestBody op = createPartFormString("createOrder");
        RequestBody tokenBody = createPartFormString(token);
        // Concatenating with an empty string turns the value into text, so a type of 1 is sent as
        // "1"; counts is converted the same way.
        RequestBody type = createPartFormString(bean.getType()+"");
        RequestBody startName = createPartFormString(bean.getStartName());
        RequestBody endName = createPartFormString(bean.getEndName());
        RequestBody startNum = createPartFormString(bean.getStartNum());
        RequestBody endNum = createPartFormString(bean.getEndNum());
        RequestBody counts = createPartFormString(bean.getCounts()+"");
        RequestBody startId = createPartFormString(bean.getStartId());
        RequestBody endId = createPartFormString(bean.getEndId());
        // The map keys become the form field names, so a field left out of the puts is absent from
        // the request.
        HashMap<String, RequestBody> params = new HashMap<>();
        params.put("type", type);
        params.put("startName", startName);
        params.put("endName", endName);
        params.put("startNum", startNum);
        params.put("endNum", endNum);
        params.put("counts", counts);
        params.put("startId", startId);
        params.put("endId", endId);
        // The raw CreateOrderResponse is returned without ResponseTransformer, so success and
        // error checks are left to the caller.
        return mMetroCenter.createOrder(op, tokenBody, params);
    }

    /**
     * Wraps a string as a body with no media type, which OkHttp encodes as UTF-8 with no
     * Content-Type for the part; a null value throws here before any request is sent.
     */
    private RequestBody createPartFormString(String value) {
        return RequestBody.create(null, value);
    }

    @Override
    public Flowable<DiscountPriceResponse> getDiscountPrice(String starts, String ends, String token) {
        // Like createOrder, this returns the service's DiscountPriceResponse directly, with starts
        // and ends passed as given.
        return mMetroCenter.getDiscountPrice("sumDiscountPrice", starts, ends, token);
    }

    @Override
    public Flowable<PageDataBean<OrderBean>> getOrderList(String status, int page, int size, String token, String group, boolean percent) {
        // Both order lists use MetroCenter.getOrderList and differ only by operation name. The
        // status goes first and the token last, as MetroCenter takes them.
        return mMetroCenter.getOrderList("getOrderList", status, page, size, token)
                .compose(ResponseTransformer.<OrderBean>toPageData());
    }

    @Override
    public Flowable<PageDataBean<OrderBean>> getHistoryOrderList(String status, int page, int size, String token) {
        return mMetroCenter.getOrderList("getHistoryOrderList", status, page, size, token)
                .compose(ResponseTransformer.<OrderBean>toPageData());
    }

    @Override
    public Flowable<String> getOrderSpec(String orderId, String token) {
        // The order spec arrives as a single String payload.
        return mMetroCenter.getOrderSpec("getOrderSpec", orderId, token)
                .compose(ResponseTransformer.<String>toSingleData());
    }

    @Override
    public Completable getVoucherStatus(String orderId, String token) {
        // No payload is expected, so sCompletableMapper turns the reply straight into completion
        // or an error; refund below works the same way.
        return mMetroCenter.getVoucherStatus("getVoucherStatus", orderId, token)
                .flatMapCompletable(ResponseTransformer.sCompletableMapper);
    }

    @Override
    public Completable refund(String orderId, String token) {
        return mMetroCenter.refund("refund", orderId, token)
                .flatMapCompletable(ResponseTransformer.sCompletableMapper);
    }

    @Override
    public Flowable<OrderDetail> historyOrderInfo(String orderId, String token) {
        // historyOrderInfo and orderInfo take the same arguments and both return OrderDetail,
        // differing only in the operation name.
        return mMetroCenter.historyOrderInfo("historyOrderInfo", orderId, token)
                .compose(ResponseTransformer.<OrderDetail>toSingleData());
    }

    @Override
    public Flowable<OrderDetail> orderInfo(String orderId, String token) {
        return mMetroCenter.orderInfo("orderInfo", orderId, token)
                .compose(ResponseTransformer.<OrderDetail>toSingleData());
    }

    @Override
    public Flowable<CheckRideRecordBean> checkRideRecordException(String token) {
        // The ride-record calls pass no operation name; MetroCenter takes only the token and, for
        // the list, the page and size.
        return mMetroCenter.checkRideRecordException(token)
                .compose(ResponseTransformer.<CheckRideRecordBean>toSingleData());
    }

    @Override
    public Flowable<List<RideRecordBean>> getRideRecords(String token, int page, int size) {
        // Each page comes back as a plain List through toSingleData rather than as a PageDataBean.
        return mMetroCenter.getRideRecords(token, page, size)
                .compose(ResponseTransformer.<List<RideRecordBean>>toSingleData());
    }

    @Override
    public String getCache(String key, String defaultValue) {
        return null;
    }

    @Override
    public void saveCache(String key, String value) {

    }
}
