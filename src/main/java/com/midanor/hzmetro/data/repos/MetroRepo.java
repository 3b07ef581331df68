/*
 * Combines a local and a remote MetroDataSource behind one object. For lookups that can be cached,
 * it first emits what the local source gives, then asks the remote source and writes each fresh
 * result back to the local cache as Gson JSON, under a fixed key or one built from the arguments.
 * Calls handled only by the server, such as orders, refunds, sign-ups and ride records, go
 * straight to the remote source. Every returned stream is subscribed on RxJava's io scheduler, so
 * the source work starts off the calling thread.
 */
package com.midanor.hzmetro.data.repos;

import android.support.annotation.NonNull;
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
import com.midanor.hzmetro.data.source.AuthSource;
import com.midanor.hzmetro.data.source.MetroDataSource;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MetroRepo implements MetroDataSource, AuthSource {

    /**
     * Single shared instance; it stays null until the first getInstance call, and again after
     * destroryInstance.
     */
    @Nullable
    private static MetroRepo INSTANCE = null;

    /**
     * Cache side: it is read first in each concat and is the target of every write-back and every
     * saveCache call.
     */
    @NonNull
    private MetroDataSource mLocalDataSource;

    /**
     * Network side: the only source for the uncached calls and the second stage of each concat.
     */
    @NonNull
    private MetroDataSource mRemoteDataSource;

    private MetroRepo(@NonNull MetroDataSource localDataSource, @NonNull MetroDataSource remoteDataSource) {
        mLocalDataSource = localDataSource;
        mRemoteDataSource = remoteDataSource;
    }

    /**
     * Creates the instance only when none exists; later calls return it and ignore their
     * arguments, so different sources take effect only after destroryInstance.
     */
    public static MetroRepo getInstance(@NonNull MetroDataSource localDataSource, @NonNull MetroDataSource remoteDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new MetroRepo(localDataSource, remoteDataSource);
        }
        return INSTANCE;
    }

    /**
     * Drops the shared instance so the next getInstance builds a new one from the sources it is
     * given; objects already holding the old one keep using it.
     */
    public static void destroryInstance() {
        INSTANCE = null;
    }

    @Override
    public String getAccessToken() {
        // Reads the local value under "userid", the key name UserRepo's register, login and
        // resetPassword use for the uid they get back, passing an empty string as the default.
        return getCache("userid", "");
    }

    @Override
    public void saveCache(String k, String v) {
        mLocalDataSource.saveCache(k, v);
    }

    @Override
    public String getCache(String k, String defaultV) {
        return mLocalDataSource.getCache(k, defaultV);
    }

    @Override
    public Flowable<List<LineListBean>> getLines() {
        // Local lines come first, then the remote list, which is also saved as JSON under "line".
        // skipWhile drops only leading empty lists. With an empty cache and three remote lines,
        // the subscriber gets just the remote list. With a filled cache it gets the cached list
        // and then the remote one, even if the remote list is empty. If both are empty, nothing is
        // emitted and the stream just completes.
        return Flowable.concat(mLocalDataSource.getLines(),
                mRemoteDataSource.getLines().doOnNext(new Consumer<List<LineListBean>>() {
                    @Override
                    public void accept(List<LineListBean> list) throws Exception {
                        mLocalDataSource.saveCache("line", new Gson().toJson(list));
                    }
                }))
                .skipWhile(new Predicate<List<LineListBean>>() {
                    @Override
                    public boolean test(List<LineListBean> lineListBeans) throws Exception {
                        return lineListBeans.isEmpty();
                    }
                })
                .subscribeOn(Schedulers.io());

    }

    @Override
    public Flowable<List<LineBean>> getStation(int id) {
        // Same cache-then-network order as getLines, for the stations of one id, with leading
        // empty lists skipped.
        return Flowable.concat(mLocalDataSource.getStation(id),
                mRemoteDataSource.getStation(id).doOnNext(new Consumer<List<LineBean>>() {
                    @Override
                    public void accept(List<LineBean> list) throws Exception {
                        // Keyed by id, apart from the network the screens keep as "lineList".
                        mLocalDataSource.saveCache("lineList" + id, new Gson().toJson(list));
                    }
                }))
                .skipWhile(new Predicate<List<LineBean>>() {
                    @Override
                    public boolean test(List<LineBean> lineBeans) throws Exception {
                        return lineBeans.isEmpty();
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<List<TransferDetail>> getTransferDetail(int startId, int endId) {
        // No cache step: transfer details always come from the remote source.
        return mRemoteDataSource.getTransferDetail(startId, endId).subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<String> getLinePic() {
        // Unlike the list lookups there is no skipWhile, so whatever string the local source
        // emits, empty or not, reaches the subscriber before the remote picture. The remote
        // picture is saved under "routeImage" as is, without Gson.
        return Flowable.concat(mLocalDataSource.getLinePic(),
                mRemoteDataSource.getLinePic().doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        mLocalDataSource.saveCache("routeImage", s);
                    }
                })
        ).subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<List<DirectionBean>> getLineTimeTable(int id, int lineId) {
        // Cache-then-network for the timetable of one id on one lineId, with leading empty lists
        // skipped.
        return Flowable.concat(mLocalDataSource.getLineTimeTable(id, lineId),
                mRemoteDataSource.getLineTimeTable(id, lineId).doOnNext(new Consumer<List<DirectionBean>>() {
                    @Override
                    public void accept(List<DirectionBean> list) throws Exception {
                        // Each id and lineId pair has its own key, so another line's timetable
                        // is never read back for this one.
                        mLocalDataSource.saveCache("id" + id + "_" + lineId, new Gson().toJson(list));
                    }
                }))
                .skipWhile(new Predicate<List<DirectionBean>>() {
                    @Override
                    public boolean test(List<DirectionBean> directionBeans) throws Exception {
                        return directionBeans.isEmpty();
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<FujinResponse> getNearbyStations(String location) {
        // Nearby stations are not cached; the location string goes to the remote source unchanged.
        return mRemoteDataSource.getNearbyStations(location).subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<PageDataBean<ThemeActivityBean>> getThemeActivityList(final int pageNo, int pageSize) {
        // Emits the local page first, then the remote page for the same pageNo and pageSize.
        return Flowable.concat(mLocalDataSource.getThemeActivityList(pageNo, pageSize),
                mRemoteDataSource.getThemeActivityList(pageNo, pageSize)
                        .doOnNext(new Consumer<PageDataBean<ThemeActivityBean>>() {
                            @Override
                            public void accept(PageDataBean<ThemeActivityBean> o) throws Exception {
                                // The TypeToken keeps the generic type, so Gson writes the page
                                // with its ThemeActivityBean items. Only page 1 is written, so
                                // the key holds the first page.
                                if (pageNo == 1) {
                                    mLocalDataSource.saveCache("themeActivityList", new Gson().toJson(o, new TypeToken<PageDataBean<ThemeActivityBean>>(){}.getType()));
                                }
                            }
                        })
        )
                .skipWhile(new Predicate<PageDataBean<ThemeActivityBean>>() {
                    @Override
                    public boolean test(PageDataBean<ThemeActivityBean> pageDataBean) throws Exception {
                        // A page whose count is -1 is dropped only while no other page has passed,
                        // so a -1 local page gives way to the remote one. Once a page with any
                        // other count has passed, a later -1 page is not dropped.
                        return pageDataBean.getCount() == -1;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<List<ThemeActivitySlideBean>> getThemeActivityBanner() {
        // Banner slides follow the getLines pattern: the cached list, then the remote list saved
        // under "themeActivitySlideList", with leading empty lists skipped.
        return Flowable.concat(mLocalDataSource.getThemeActivityBanner(),
                mRemoteDataSource.getThemeActivityBanner().doOnNext(new Consumer<List<ThemeActivitySlideBean>>() {
                    @Override
                    public void accept(List<ThemeActivitySlideBean> list) throws Exception {
                        mLocalDataSource.saveCache("themeActivitySlideList", new Gson().toJson(list));
                    }
                })
        )
                .skipWhile(new Predicate<List<ThemeActivitySlideBean>>() {
                    @Override
                    public boolean test(List<ThemeActivitySlideBean> list) throws Exception {
                        return list.isEmpty();
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<ThemeActivityBean> getThemeActivityDetail(int id) {
        // Activity detail is fetched from the remote source only and is never written to the
        // cache.
        return mRemoteDataSource.getThemeActivityDetail(id).subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<Integer> checkActivitySignUp(int id, String token) {
        return mRemoteDataSource.checkActivitySignUp(id, token).subscribeOn(Schedulers.io());
    }

    @Override
    public Completable signUpActivity(int id, String token) {
        // A Completable signals only success or error, and nothing is stored locally when the
        // sign-up completes.
        return mRemoteDataSource.signUpActivity(id, token).subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<PageDataBean<NewBean>> getNewsList(String type, int pageNo, int pageSize) {
        // News pages come from the remote source only; unlike the theme activity list, no page is
        // cached.
        return mRemoteDataSource.getNewsList(type, pageNo, pageSize).subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<CreateOrderResponse> createOrder(String token, final CreateOrderFormBean formBean) {
        // The history keys are written only when the remote call emits a response; on an error
        // nothing is saved. The values come from formBean, not from the response, so they hold
        // what the caller asked for.
        return mRemoteDataSource.createOrder(token, formBean)
                .doOnNext(new Consumer<CreateOrderResponse>() {
                    @Override
                    public void accept(CreateOrderResponse s) throws Exception {
                        //保存最近一次执行的start和end
                        mLocalDataSource.saveCache("Historystartid", formBean.getStartId());
                        mLocalDataSource.saveCache("Historyendid", formBean.getEndId());
                        mLocalDataSource.saveCache("Historystartname", formBean.getStartName());
                        mLocalDataSource.saveCache("Historyendname", formBean.getEndName());
                        mLocalDataSource.saveCache("Historystartnum", formBean.getStartNum());
                        mLocalDataSource.saveCache("Historyendnum", formBean.getEndNum());
                    }
                }).subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<DiscountPriceResponse> getDiscountPrice(String start, String end, String token) {
        return mRemoteDataSource.getDiscountPrice(start, end, token).subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<PageDataBean<OrderBean>> getOrderList(String status, final int pageNo, int pageSize, String token, final String key, boolean needCache) {
        // Both streams are built on every call, but only the one picked below is returned, so only
        // that one is ever subscribed.
        Flowable<PageDataBean<OrderBean>> cache = mLocalDataSource.getOrderList(status, pageNo, pageSize, token, key, needCache);

        // Page 1 of a remote result is saved as JSON under the caller's key, which is the same key
        // handed to the local getOrderList; later pages are not stored.
        Flowable<PageDataBean<OrderBean>> remote = mRemoteDataSource.getOrderList(status, pageNo, pageSize, token, key, needCache).doOnNext(new Consumer<PageDataBean<OrderBean>>() {
            @Override
            public void accept(PageDataBean<OrderBean> bean) throws Exception {
                if (pageNo == 1) {
                    mLocalDataSource.saveCache(key, new Gson().toJson(bean, new TypeToken<PageDataBean<OrderBean>>() {
                    }.getType()));
                }
            }
        });
        // needCache true returns only the local stream, so no network call or cache write happens.
        // False returns only the remote stream; the two are never concatenated.
        return (needCache ? cache : remote).subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<PageDataBean<OrderBean>> getHistoryOrderList(String status, int pageNo, int pageSize, String token) {
        // History orders, order spec and voucher status come from the remote source only and are
        // not cached.
        return mRemoteDataSource.getHistoryOrderList(status, pageNo, pageSize, token).subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<String> getOrderSpec(String orderId, String token) {
        return mRemoteDataSource.getOrderSpec(orderId, token).subscribeOn(Schedulers.io());
    }

    @Override
    public Completable getVoucherStatus(String orderId, String token) {
        return mRemoteDataSource.getVoucherStatus(orderId, token).subscribeOn(Schedulers.io());
    }

    @Override
    public Completable refund(String orderId, String token) {
        // doOnComplete runs only when the refund finishes without error, and then stores "1" under
        // "message"; a failed refund leaves that key untouched.
        return mRemoteDataSource.refund(orderId, token).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                mLocalDataSource.saveCache("message", "1");
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<OrderDetail> historyOrderInfo(final String orderId, String token) {
        // The cached detail for orderId is read first, then the remote detail, which is saved
        // under "historyOrderInfo" plus the orderId; for orderId "A42" the key is
        // "historyOrderInfoA42".
        return Flowable.concat(mLocalDataSource.historyOrderInfo(orderId, token),
                mRemoteDataSource.historyOrderInfo(orderId, token).doOnNext(new Consumer<OrderDetail>() {
                    @Override
                    public void accept(OrderDetail orderDetail) throws Exception {
                        mLocalDataSource.saveCache("historyOrderInfo" + orderId, new Gson().toJson(orderDetail));
                    }
                }))
                .skipWhile(new Predicate<OrderDetail>() {
                    @Override
                    public boolean test(OrderDetail orderDetail) throws Exception {
                        // A detail with an empty id is skipped only while it leads, so a blank
                        // cached entry gives way to the remote one. Once an entry with an id has
                        // passed, a blank one is no longer dropped.
                        return orderDetail.getId().isEmpty();
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<OrderDetail> orderInfo(final String orderId, String token) {
        // Works like historyOrderInfo but caches under "orderInfo" plus the orderId; the prefixes
        // differ from their first letter, so the two detail caches never share a key.
        return Flowable.concat(mLocalDataSource.orderInfo(orderId, token),
                mRemoteDataSource.orderInfo(orderId, token).doOnNext(new Consumer<OrderDetail>() {
                    @Override
                    public void accept(OrderDetail orderDetail) throws Exception {
                        mLocalDataSource.saveCache("orderInfo" + orderId, new Gson().toJson(orderDetail));
                    }
                }))
                .skipWhile(new Predicate<OrderDetail>() {
                    @Override
                    public boolean test(OrderDetail orderDetail) throws Exception {
                        return orderDetail.getId().isEmpty();
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<CheckRideRecordBean> checkRideRecordException(String token) {
        // Ride record checks and ride record pages come straight from the remote source, with no
        // cache step.
        return mRemoteDataSource.checkRideRecordException(token).subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<List<RideRecordBean>> getRideRecords(String token, int pageNo, int pageSize) {
        return mRemoteDataSource.getRideRecords(token, pageNo, pageSize).subscribeOn(Schedulers.io());
    }
}
