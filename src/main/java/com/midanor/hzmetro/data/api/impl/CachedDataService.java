/*
 * Serves the app's data requests from JSON text kept in a private SharedPreferences file named
 * "text", through one lazily created shared instance. save and load are the only access to that
 * store. Each read method wraps a load in Flowable.fromCallable, so the lookup runs only when a
 * subscriber arrives. It then turns the text into beans with Gson or, when nothing is stored under
 * its key, into an empty list, an empty page or a placeholder detail. Data must first have been
 * written with save, as JSON of the matching type, under the exact key the reader builds.
 */
package com.midanor.hzmetro.data.api.impl;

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
import com.midanor.hzmetro.data.api2.DataService;
import com.midanor.hzmetro.data.bean.PageDataBean;
import com.midanor.hzmetro.data.bean.requestBody.CreateOrderFormBean;
import com.midanor.hzmetro.data.bean.specific.CreateOrderResponse;
import com.midanor.hzmetro.data.bean.specific.DiscountPriceResponse;
import com.midanor.hzmetro.data.bean.specific.FujinResponse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * @describe 缓存数据服务
 */

public class CachedDataService implements DataService {

    /**
     * Set by the first getInstance call and reused afterwards, so the Context passed on any later
     * call is ignored.
     */
    @Nullable
    private static CachedDataService instance = null;
    private SharedPreferences preferences;
    private Context context;

    private CachedDataService(Context context) {
        this.context = context;
        // Uses the same file name as CachedUserService, so keys saved through either class are
        // visible to both.
        preferences = this.context.getSharedPreferences("text", Context.MODE_PRIVATE);
    }

    public static CachedDataService getInstance(Context context) {
        if (instance == null) {
            instance = new CachedDataService(context);
        }
        return instance;
    }

    /**
     * 保存指定键的值
     *
     * @param key   键
     * @param value 值
     */
    @Override
    public void save(String key, String value) {
        // apply() updates the in-memory map at once, so a following load already sees the value,
        // while the disk write happens in the background and reports no failure.
        preferences.edit().putString(key, value).apply();
    }

    /**
     * 加载保存指定 key 的 value
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 值
     */
    @Override
    public String load(String key, String defaultValue) {
        // Returns defaultValue when the key is absent; every reader here passes "" and treats an
        // empty result as no data.
        return preferences.getString(key, defaultValue);
    }

    /**
     * 获取全部线路
     */
    @Override
    public Flowable<List<LineListBean>> getAllLines() {
        // fromCallable emits exactly one item and then completes; an exception thrown inside
        // call(), such as Gson rejecting malformed JSON, reaches the subscriber as onError
        // instead.
        return Flowable.fromCallable(new Callable<List<LineListBean>>() {
            @Override
            public List<LineListBean> call() throws Exception {
                String json = load("line", "");
                List<LineListBean> lineList;
                if (!json.isEmpty()) {
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds LineListBean objects rather than generic maps.
                    lineList = new Gson().fromJson(json, new TypeToken<List<LineListBean>>() {
                    }.getType());
                } else {
                    // This is the shared immutable empty list, so a caller that adds to it gets
                    // UnsupportedOperationException.
                    lineList = Collections.emptyList();
                }
                return lineList;
            }
        });
    }

    @Override
    public Flowable<List<LineBean>> getLineList(final int lineType) {
        return Flowable.fromCallable(new Callable<List<LineBean>>() {
            @Override
            public List<LineBean> call() throws Exception {
                // The key includes the line type, so each type is cached separately; for example,
                // lineType 2 reads "lineList2".
                String json = load("lineList" + lineType, "");
                List<LineBean> lineList;
                if (!json.isEmpty()) {
                    lineList = new Gson().fromJson(json, new TypeToken<List<LineBean>>() {
                    }.getType());
                } else {
                    lineList = Collections.emptyList();
                }
                return lineList;
            }
        });
    }

    @Override
    public Flowable<String> getRouteImage() {
        return Flowable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The stored string is emitted as is, without parsing; when nothing is stored, ""
                // is emitted.
                String json = load("routeImage", "");
                return json;
            }
        });
    }

    /**
     * 获取换乘信息
     */
    @Override
    public Flowable<List<DirectionBean>> getDirections(int startStationId, int endStationId) {
        return Flowable.fromCallable(new Callable<List<DirectionBean>>() {
            @Override
            public List<DirectionBean> call() throws Exception {
                // The key joins both station ids with an underscore. For example, 3 and 17 give
                // "id3_17" while 31 and 7 give "id31_7"; without the separator both would be
                // "id317".
                String json = load("id" + startStationId + "_" + endStationId, "");
                List<DirectionBean> directions;
                if (!json.isEmpty()) {
                    directions = new Gson().fromJson(json, new TypeToken<List<DirectionBean>>() {
                    }.getType());
                } else {
                    directions = Collections.emptyList();
                }
                return directions;
            }
        });
    }

    /**
     * 专题活动
     */
    @Override
    public Flowable<PageDataBean<ThemeActivityBean>> getThemeActivityPage(int pageSize, int pageNum) {
        // pageSize and pageNum play no part here: every call returns the single page stored under
        // "themeActivityList".
        return Flowable.fromCallable(new Callable<PageDataBean<ThemeActivityBean>>() {
            @Override
            public PageDataBean<ThemeActivityBean> call() throws Exception {
                String json = load("themeActivityList", "");
                PageDataBean<ThemeActivityBean> themeActivityPage;
                Type type;
                Gson gson = new Gson();
                type = new TypeToken<PageDataBean<ThemeActivityBean>>() {
                }.getType();
                if (!json.isEmpty()) {
                    themeActivityPage = gson.fromJson(json, type);
                } else {
                    // With nothing stored, this emits a page built with -1 and an immutable empty
                    // list, whereas getOrderPageByKey uses 0 and a mutable ArrayList.
                    themeActivityPage = new PageDataBean<>(-1, Collections.<ThemeActivityBean>emptyList());
                }
                return themeActivityPage;
            }
        });
    }

    @Override
    public Flowable<List<ThemeActivitySlideBean>> getThemeSlides() {
        return Flowable.fromCallable(new Callable<List<ThemeActivitySlideBean>>() {
            @Override
            public List<ThemeActivitySlideBean> call() throws Exception {
                // Slides are stored under their own key, apart from the activity page.
                String json = load("themeActivitySlideList", "");
                List<ThemeActivitySlideBean> themeActivitySlideBeanList;
                if (!json.isEmpty()) {
                    themeActivitySlideBeanList = new Gson().fromJson(json, new TypeToken<List<ThemeActivitySlideBean>>() {
                    }.getType());
                } else {
                    themeActivitySlideBeanList = Collections.emptyList();
                }
                return themeActivitySlideBeanList;
            }
        });
    }

    @Override
    public Flowable<PageDataBean<OrderBean>> getOrderPageByKey(String token, int pageSize, int pageNum, String orderStatus, final String key, boolean refresh) {
        return Flowable.fromCallable(new Callable<PageDataBean<OrderBean>>() {
            @Override
            public PageDataBean<OrderBean> call() throws Exception {
                // Only key selects the data; token, pageSize, pageNum, orderStatus and refresh
                // have no effect on the result.
                String json = load(key, "");
                PageDataBean<OrderBean> pageDataBean;
                if (json.isEmpty()) {
                    // A new ArrayList is used here, so unlike the other empty results, this page's
                    // list accepts additions.
                    pageDataBean = new PageDataBean<OrderBean>(0, new ArrayList<OrderBean>());
                } else {
                    pageDataBean = new Gson().fromJson(json, new TypeToken<PageDataBean<OrderBean>>() {
                    }.getType());
                }
                return pageDataBean;
            }
        });
    }

    @Override
    public Flowable<OrderDetail> getHistoryOrderDetail(final String orderNo, String token) {
        return Flowable.fromCallable(new Callable<OrderDetail>() {
            @Override
            public OrderDetail call() throws Exception {
                // History details and current details use different prefixes; for example, orderNo
                // "A12" reads "historyOrderInfoA12" here and "orderInfoA12" in getOrderDetail.
                String json = load("historyOrderInfo" + orderNo, "");
                if (json.isEmpty()) {
                    // With nothing stored, this emits a new OrderDetail whose id is set to ""
                    // instead of signalling an error, so the stream still delivers one item.
                    OrderDetail orderDetail = new OrderDetail();
                    orderDetail.setId("");
                    return orderDetail;
                } else {
                    return (new Gson().fromJson(json, OrderDetail.class));
                }

            }
        });
    }

    @Override
    public Flowable<OrderDetail> getOrderDetail(final String orderNo, String token) {
        return Flowable.fromCallable(new Callable<OrderDetail>() {
            @Override
            public OrderDetail call() throws Exception {
                // Same flow as getHistoryOrderDetail, but it reads the key with the "orderInfo"
                // prefix.
                String json = load("orderInfo" + orderNo, "");
                if (json.isEmpty()) {
                    OrderDetail orderDetail = new OrderDetail();
                    orderDetail.setId("");
                    return orderDetail;
                } else {
                    return (new Gson().fromJson(json, OrderDetail.class));
                }

            }
        });
    }

    @Override
    public Flowable<List<TransferDetail>> getTransferDetails(int startStationId, int endStationId) {
        return null;
    }

    @Override
    public Flowable<Integer> getTransferCount(int startStationId, String endStationId) {
        return null;
    }

    @Override
    public Flowable<FujinResponse> getFujinInfo(String token) {
        return null;
    }

    @Override
    public Flowable<PageDataBean<NewBean>> getNewsPage(String country, int page, int count) {
        return null;
    }

    @Override
    public Flowable<PageDataBean<OrderBean>> getOrderPage(String token, int pageSize, int pageNum, String orderStatus) {
        return null;
    }

    @Override
    public Flowable<CreateOrderResponse> createOrder(String token, CreateOrderFormBean body) {
        return null;
    }

    @Override
    public Flowable<DiscountPriceResponse> getDiscountPrice(String token, String citizenCardNo, String couponCode) {
        return null;
    }

    @Override
    public Completable cancelOrder(int orderId, String tradeNo) {
        return null;
    }

    @Override
    public Flowable<ThemeActivityBean> getThemeActivity(int id) {
        return null;
    }

    @Override
    public Flowable<String> queryOrderStatus(String phone, String code) {
        return null;
    }

    @Override
    public Completable updateOrder(String token, String tradeNo) {
        return null;
    }

    @Override
    public Completable refundOrder(String token, String tradeNo) {
        return null;
    }

}
