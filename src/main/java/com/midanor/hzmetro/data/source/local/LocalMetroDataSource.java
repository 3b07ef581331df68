/*
 * Serves metro data from a SharedPreferences string cache, decoding stored JSON with Gson. A
 * single static instance opens the preferences file once; saveCache and getCache are the only
 * access to it, and read methods use fixed keys or keys built from their arguments. Reads are
 * wrapped in Flowable.fromCallable, so nothing is read until subscription and each subscription
 * reads again. A missing entry yields an empty list, empty string, empty page or an OrderDetail
 * with an empty id instead of an error.
 */
package com.midanor.hzmetro.data.source.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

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
import com.midanor.hzmetro.data.bean.PageDataBean;
import com.midanor.hzmetro.data.bean.RideRecordBean;
import com.midanor.hzmetro.data.bean.requestBody.CreateOrderFormBean;
import com.midanor.hzmetro.data.bean.specific.CreateOrderResponse;
import com.midanor.hzmetro.data.bean.specific.DiscountPriceResponse;
import com.midanor.hzmetro.data.bean.specific.FujinResponse;
import com.midanor.hzmetro.data.source.MetroDataSource;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class LocalMetroDataSource implements MetroDataSource {

    /**
     * Set by the first getInstance call and cleared by destoryInstance; null until then.
     */
    @Nullable
    private static LocalMetroDataSource INSTANCE;

    private Context mContext;
    /**
     * Opened on the file named by PREF_FILE_NAME in private mode, the same file
     * LocalUserDataSource opens, so keys from both sources share one namespace.
     */
    private SharedPreferences mSharedPreferences;

    private LocalMetroDataSource(Context context) {
        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Creates the instance on the first call only; the Context passed on later calls is ignored
     * until destoryInstance resets the field.
     */
    public static LocalMetroDataSource getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new LocalMetroDataSource(context);
        }
        return INSTANCE;
    }

    /**
     * Drops the shared instance so the next getInstance builds a fresh one from the Context then
     * supplied.
     */
    public static void destoryInstance(){
        INSTANCE = null;
    }

    @Override
    public void saveCache(String key, String value) {
        // apply() writes to memory at once and to disk asynchronously, so a getCache right after
        // this sees the new value even before it is persisted.
        mSharedPreferences.edit().putString(key, value).apply();
    }

    @Override
    public String getCache(String key, String defaultValue) {
        // Returns defaultValue when the key is absent; each caller in this class passes an empty
        // string, which the JSON readers treat as a miss.
        return mSharedPreferences.getString(key, defaultValue);
    }

    @Override
    public Flowable<List<LineListBean>> getLines() {
        return Flowable.fromCallable(new Callable<List<LineListBean>>() {
            @Override
            public List<LineListBean> call() throws Exception {
                // A stored empty string and an absent key both count as a miss.
                String jsonString = getCache("line", "");
                if (!jsonString.isEmpty()) {
                    Gson gson = new Gson();
                    // An anonymous TypeToken subclass keeps the List element type that erasure
                    // would drop; with a raw List, Gson would fill it with maps instead of
                    // LineListBean objects.
                    Type listType = new TypeToken<List<LineListBean>>() {}.getType();
                    return gson.fromJson(jsonString, listType);
                }
                // Returning an empty list instead of null matters because fromCallable turns a
                // null result into an error.
                return Collections.emptyList();
            }
        });
    }

    @Override
    public Flowable<List<LineBean>> getStation(int lineId) {
        return Flowable.fromCallable(new Callable<List<LineBean>>() {
            @Override
            public List<LineBean> call() throws Exception {
                // The key is per line, e.g. lineId 3 reads "lineList3".
                String jsonString = getCache("lineList" + lineId, "");
                if (!jsonString.isEmpty()) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<LineBean>>() {}.getType();
                    return gson.fromJson(jsonString, listType);
                }
                return Collections.emptyList();
            }
        });
    }

    @Override
    public Flowable<String> getLinePic() {
        return Flowable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Emits an empty string when nothing is cached under this key.
                return getCache("routeImage", "");
            }
        });
    }

    @Override
    public Flowable<List<DirectionBean>> getLineTimeTable(int lineId, int lineType) {
        return Flowable.fromCallable(new Callable<List<DirectionBean>>() {
            @Override
            public List<DirectionBean> call() throws Exception {
                // The key combines both arguments, e.g. lineId 2 and lineType 1 read "id2_1";
                // lineId 21 with lineType 1 gives "id21_1", kept distinct by the underscore.
                String jsonString = getCache("id" + lineId + "_" + lineType, "");
                if (!jsonString.isEmpty()) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<DirectionBean>>() {}.getType();
                    return gson.fromJson(jsonString, listType);
                }
                return Collections.emptyList();
            }
        });
    }

    @Override
    public Flowable<PageDataBean<ThemeActivityBean>> getThemeActivityList(int page, int pageSize) {
        return Flowable.fromCallable(new Callable<PageDataBean<ThemeActivityBean>>() {
            @Override
            public PageDataBean<ThemeActivityBean> call() throws Exception {
                // Paging arguments are ignored; the whole cached page is returned whatever page is
                // asked for.
                String jsonString = getCache("themeActivityList", "");
                Gson gson = new Gson();
                Type pageDataBeanType = new TypeToken<PageDataBean<ThemeActivityBean>>() {}.getType();
                if (!jsonString.isEmpty()) {
                    return gson.fromJson(jsonString, pageDataBeanType);
                }
                // On a miss the page carries -1 as its first constructor argument, while
                // getOrderList uses 0 for the same case.
                return new PageDataBean<>(-1, Collections.<ThemeActivityBean>emptyList());
            }
        });
    }

    @Override
    public Flowable<List<ThemeActivitySlideBean>> getThemeActivityBanner() {
        return Flowable.fromCallable(new Callable<List<ThemeActivitySlideBean>>() {
            @Override
            public List<ThemeActivitySlideBean> call() throws Exception {
                String jsonString = getCache("themeActivitySlideList", "");
                if (!jsonString.isEmpty()) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<ThemeActivitySlideBean>>() {}.getType();
                    return gson.fromJson(jsonString, listType);
                }
                return Collections.emptyList();
            }
        });
    }

    @Override
    public Flowable<PageDataBean<OrderBean>> getOrderList(String token, int page, int pageSize, String direction, final String sort, boolean otherRefresh) {
        return Flowable.fromCallable(new Callable<PageDataBean<OrderBean>>() {
            @Override
            public PageDataBean<OrderBean> call() throws Exception {
                // the sort value serves as the cache key
                String jsonString = getCache(sort, "");
                if (jsonString.isEmpty()) {
                    // A miss returns a new mutable ArrayList, unlike the immutable
                    // Collections.emptyList() used by the other readers.
                    return new PageDataBean<>(0, new ArrayList<OrderBean>());
                }
                Gson gson = new Gson();
                Type orderListType = new TypeToken<PageDataBean<OrderBean>>() {}.getType();
                // Token, page, pageSize, direction and otherRefresh play no part in the lookup.
                return gson.fromJson(jsonString, orderListType);
            }
        });
    }

    @Override
    public Completable refund(String token, String orderId) {
        return null;
    }

    @Override
    public Flowable<CreateOrderResponse> createOrder(String token, CreateOrderFormBean createOrderFormBean) {
        return null;
    }

    @Override
    public Flowable<DiscountPriceResponse> getDiscountPrice(String token, String start_time, String end_time) {
        return null;
    }

    @Override
    public Flowable<String> getOrderSpec(String token, String travelType) {
        return null;
    }

    @Override
    public Flowable<OrderDetail> orderInfo(final String orderId, String token) {
        return Flowable.fromCallable(new Callable<OrderDetail>() {
            @Override
            public OrderDetail call() throws Exception {
                // The key is per order, e.g. orderId "42" reads "orderInfo42"; a null orderId
                // would read "orderInfonull".
                String jsonString = getCache("orderInfo" + orderId, "");
                if (jsonString.isEmpty()) {
                    // A miss is signalled by an OrderDetail whose id is empty rather than by null,
                    // which fromCallable would turn into an error.
                    OrderDetail orderDetail = new OrderDetail();
                    orderDetail.setId("");
                    return orderDetail;
                }
                Gson gson = new Gson();
                return gson.fromJson(jsonString, OrderDetail.class);
            }
        });
    }

    @Override
    public Flowable<PageDataBean<OrderBean>> getHistoryOrderList(String token, int page, int last_order_id, String sort) {
        return null;
    }

    @Override
    public Flowable<OrderDetail> historyOrderInfo(final String orderId, String token) {
        return Flowable.fromCallable(new Callable<OrderDetail>() {
            @Override
            public OrderDetail call() throws Exception {
                // Uses its own "historyOrderInfo" prefix, so current and history details for the
                // same id are cached apart.
                String jsonString = getCache("historyOrderInfo" + orderId, "");
                if (jsonString.isEmpty()) {
                    OrderDetail orderDetail = new OrderDetail();
                    orderDetail.setId("");
                    return orderDetail;
                }
                Gson gson = new Gson();
                // No TypeToken is needed here, since OrderDetail is not generic and its class
                // literal is enough for Gson.
                return gson.fromJson(jsonString, OrderDetail.class);
            }
        });
    }

    @Override
    public Flowable<PageDataBean<NewBean>> getNewsList(String token, int page, int pageSize) {
        return null;
    }

    @Override
    public Completable getVoucherStatus(String token, String outTradeNo) {
        return null;
    }

    @Override
    public Flowable<FujinResponse> getNearbyStations(String token) {
        return null;
    }

    @Override
    public Flowable<List<TransferDetail>> getTransferDetail(int transferId, int lineId) {
        return null;
    }

    @Override
    public Completable signUpActivity(int activityId, String token) {
        return null;
    }

    @Override
    public Flowable<Integer> checkActivitySignUp(int activityId, String token) {
        return null;
    }

    @Override
    public Flowable<CheckRideRecordBean> checkRideRecordException(String token) {
        return null;
    }

    @Override
    public Flowable<List<RideRecordBean>> getRideRecords(String token, int page, int pageSize) {
        return null;
    }

    @Override
    public Flowable<ThemeActivityBean> getThemeActivityDetail(int id) {
        return null;
    }
}
