/*
 * Declares the metro data operations (lines, stations, timetables, theme activities, orders, news,
 * transfers, ride records) on top of the string cache from DataSource. Queries return RxJava
 * Flowables; calls with no result, such as refund, voucher status or activity sign-up, return
 * Completables that only complete or fail. Line, station, timetable, transfer and theme-activity
 * lookups take no token, while order, news, nearby-station, sign-up and ride-record calls do.
 */
package com.midanor.hzmetro.data.source;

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

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.List;

public interface MetroDataSource extends DataSource {

    Flowable<List<LineListBean>> getLines();

    Flowable<List<LineBean>> getStation(int lineId);

    Flowable<String> getLinePic();

    Flowable<List<DirectionBean>> getLineTimeTable(int lineId, int lineType);

    Flowable<PageDataBean<ThemeActivityBean>> getThemeActivityList(int page, int pageSize);

    Flowable<ThemeActivityBean> getThemeActivityDetail(int id);

    Flowable<List<ThemeActivitySlideBean>> getThemeActivityBanner();

    /**
     * The local implementation reads only sort, using it as the cache key, and ignores token,
     * paging, direction and otherRefresh.
     */
    Flowable<PageDataBean<OrderBean>> getOrderList(String token, int page, int pageSize, String direction, String sort, boolean otherRefresh);

    Completable refund(String token, String orderId);

    Flowable<CreateOrderResponse> createOrder(String token, CreateOrderFormBean createOrderFormBean);

    Flowable<DiscountPriceResponse> getDiscountPrice(String token, String start_time, String end_time);

    Flowable<String> getOrderSpec(String token, String orderId);

    /**
     * Argument order here is orderId then token, the reverse of the other order calls; swapping
     * them still compiles since both are Strings.
     */
    Flowable<OrderDetail> orderInfo(String orderId, String token);

    /**
     * Pages by page number and last_order_id rather than by a page size.
     */
    Flowable<PageDataBean<OrderBean>> getHistoryOrderList(String token, int page, int last_order_id, String sort);

    Flowable<OrderDetail> historyOrderInfo(String orderId, String token);

    Flowable<PageDataBean<NewBean>> getNewsList(String token, int page, int pageSize);

    Completable getVoucherStatus(String token, String outTradeNo);

    Flowable<FujinResponse> getNearbyStations(String token);

    Flowable<List<TransferDetail>> getTransferDetail(int transferId, int lineId);

    /**
     * Also takes the id before the token.
     */
    Completable signUpActivity(int activityId, String token);

    Flowable<Integer> checkActivitySignUp(int activityId, String token);

    Flowable<CheckRideRecordBean> checkRideRecordException(String token);

    Flowable<List<RideRecordBean>> getRideRecords(String token, int page, int pageSize);
}
