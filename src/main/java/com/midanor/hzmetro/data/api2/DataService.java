package com.midanor.hzmetro.data.api2;

import com.midanor.hzmetro.activity.home.bean.ThemeActivityBean;
import com.midanor.hzmetro.activity.home.bean.ThemeActivitySlideBean;
import com.midanor.hzmetro.bean.DirectionBean;
import com.midanor.hzmetro.bean.LineBean;
import com.midanor.hzmetro.bean.LineListBean;
import com.midanor.hzmetro.bean.NewBean;
import com.midanor.hzmetro.bean.OrderBean;
import com.midanor.hzmetro.bean.OrderDetail;
import com.midanor.hzmetro.bean.TransferDetail;
import com.midanor.hzmetro.data.bean.PageDataBean;
import com.midanor.hzmetro.data.bean.requestBody.CreateOrderFormBean;
import com.midanor.hzmetro.data.bean.specific.CreateOrderResponse;
import com.midanor.hzmetro.data.bean.specific.DiscountPriceResponse;
import com.midanor.hzmetro.data.bean.specific.FujinResponse;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.List;

/**
 * @describe 数据服务
 */

public interface DataService extends KeyValueStore {

    /**
     * 获取地铁线路集合
     */
    Flowable<List<LineBean>> getLineList(int lineType);

    /**
     * 获取换乘详情信息
     */
    Flowable<List<TransferDetail>> getTransferDetails(int startStationId, int endStationId);

    /**
     * 获取换乘次数
     *
     * @param startStationId 起点
     * @param endStationId   终点
     */
    Flowable<Integer> getTransferCount(int startStationId, String endStationId);

    /**
     * 获取附近地铁列表
     *
     * @param token token
     */
    Flowable<FujinResponse> getFujinInfo(String token);

    /**
     * 获取新闻列表
     */
    Flowable<PageDataBean<NewBean>> getNewsPage(String type, int pageSize, int pageNum);

    /**
     * 获取订单列表
     */
    Flowable<PageDataBean<OrderBean>> getOrderPage(String token, int pageSize, int pageNum, String orderStatus);

    /**
     * 获取订单列表
     *
     * @param key 缓存键
     */
    Flowable<PageDataBean<OrderBean>> getOrderPageByKey(String token, int pageSize, int pageNum, String orderStatus, String key, boolean refresh);
    /**
     * 创建订单
     *
     * @param token token
     * @param body  请求体
     */
    Flowable<CreateOrderResponse> createOrder(String token, CreateOrderFormBean body);

    /**
     * 获取优惠价格
     *
     * @param token       token
     * @param discountKey 优惠Key
     * @param singelPrice 单价
     */
    Flowable<DiscountPriceResponse> getDiscountPrice(String token, String discountKey, String singelPrice);

    /**
     * 取消订单
     *
     * @param orderType 订单类型
     * @param orderNo   订单id
     */
    Completable cancelOrder(int orderType, String orderNo);

    /**
     * 获取全部线路
     */
    Flowable<List<LineListBean>> getAllLines();

    /**
     * 专题活动详情
     */
    Flowable<ThemeActivityBean> getThemeActivity(int themeActivityId);

    /**
     * 获取换乘信息
     */
    Flowable<List<DirectionBean>> getDirections(int startStationId, int endStationId);

    /**
     * 获取路线图
     */
    Flowable<String> getRouteImage();

    /**
     * 获取专题活动列表的分页数据
     */
    Flowable<PageDataBean<ThemeActivityBean>> getThemeActivityPage(int pageSize, int pageNum);

    /**
     * 查询订单状态
     *
     * @param tradeNo 订单
     */
    Flowable<String> queryOrderStatus(String token, String tradeNo);

    /**
     * 获取滚动图列表
     */
    Flowable<List<ThemeActivitySlideBean>> getThemeSlides();

    /**
     * 更新订单
     *
     * @param token   token
     * @param orderNo 订单
     */
    Completable updateOrder(String token, String orderNo);

    /**
     * 退单
     *
     * @param token   token
     * @param tradeNo 订单
     */
    Completable refundOrder(String token, String tradeNo);

    /**
     * 历史订单详情
     */
    Flowable<OrderDetail> getHistoryOrderDetail(String OrderId, String UserToken);

    /**
     * 获取订单详情
     */
    Flowable<OrderDetail> getOrderDetail(String OrderId, String UserToken);

}
