/*
 * Gives the ticket screens Rx streams from a MetroRepo built on the local and remote metro data
 * sources. Each stream is delivered on the Android main thread, so subscribers can update views
 * directly. Most calls send the cached "userid" value as the credential, while the ride-record and
 * order-list calls send the repository's access token instead. clearToken and resetIndex overwrite
 * cache entries, so later reads see an empty userid and an index of "1".
 */
package com.midanor.hzmetro.feature.ticket;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;

import com.midanor.hzmetro.bean.LineBean;
import com.midanor.hzmetro.bean.OrderBean;
import com.midanor.hzmetro.bean.OrderDetail;
import com.midanor.hzmetro.data.bean.PageDataBean;
import com.midanor.hzmetro.data.bean.RideRecordBean;
import com.midanor.hzmetro.data.bean.requestBody.CreateOrderFormBean;
import com.midanor.hzmetro.data.bean.specific.CreateOrderResponse;
import com.midanor.hzmetro.data.bean.specific.DiscountPriceResponse;
import com.midanor.hzmetro.data.repos.MetroRepo;
import com.midanor.hzmetro.data.source.local.LocalMetroDataSource;
import com.midanor.hzmetro.data.source.remote.RemoteMetroDataSource;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class TicketViewModel extends AndroidViewModel {

    private MetroRepo mRepo;

    public TicketViewModel(@NonNull Application application) {
        super(application);
        mRepo = MetroRepo.getInstance(LocalMetroDataSource.getInstance(application),
                RemoteMetroDataSource.getInstance());

    }

    /**
     * Stores an empty string under userid; later calls that read userid then send that empty
     * value.
     */
    public void clearToken() {
        mRepo.saveCache("userid", "");
    }

    public void resetIndex() {
        mRepo.saveCache("index", "1");
    }

    Flowable<CreateOrderResponse> createOrder(CreateOrderFormBean bean) {

        return mRepo.createOrder(mRepo.getCache("userid", ""), bean)
                .observeOn(AndroidSchedulers.mainThread());
    }

    Flowable<DiscountPriceResponse> getDiscountPrice(String ticketCount, String categoryId) {
        return mRepo.getDiscountPrice(ticketCount, categoryId, mRepo.getCache("userid", ""))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * categoryId must be numeric text, because Integer.valueOf throws NumberFormatException
     * otherwise, for example on an empty string.
     */
    Flowable<List<LineBean>> getStation(String categoryId) {
        return mRepo.getStation(Integer.valueOf(categoryId)).observeOn(AndroidSchedulers.mainThread());
    }

    Flowable<List<RideRecordBean>> getRideOrderList(int pageNo, int pageSize) {
        return mRepo.getRideRecords(mRepo.getAccessToken(), pageNo, pageSize).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Passes cacheKey and isCacheOnly through to the repository; RecordActivity first calls with
     * true and, once that stream ends, calls again with false.
     */
    Flowable<PageDataBean<OrderBean>> getOrderList(String type, int pageNo, int pageSize, String cacheKey, boolean isCacheOnly) {
        return mRepo.getOrderList(type, pageNo, pageSize, mRepo.getAccessToken(), cacheKey, isCacheOnly)
                .observeOn(AndroidSchedulers.mainThread());
    }
    Flowable<PageDataBean<OrderBean>> getHistoryOrderList(String type, int pageNo, int pageSize) {
        return mRepo.getHistoryOrderList(type, pageNo, pageSize, mRepo.getCache("userid", ""))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits no value: success or failure shows only as completion or error.
     */
    Completable refund(String orderId){
        return mRepo.refund(orderId, mRepo.getCache("userid", "")).observeOn(AndroidSchedulers.mainThread());
    }


    Completable getVoucherStatus(String orderId){
        return mRepo.getVoucherStatus(orderId, mRepo.getCache("userid", ""))
                .observeOn(AndroidSchedulers.mainThread());
    }

    Flowable<String> getOrderSpec(String orderId) {
        return mRepo.getOrderSpec(orderId, mRepo.getCache("userid", ""))
                .observeOn(AndroidSchedulers.mainThread());
    }

    Flowable<OrderDetail> getHistoryOrderInfo(String orderId) {
        return mRepo.historyOrderInfo(orderId, mRepo.getCache("userid", ""))
                .observeOn(AndroidSchedulers.mainThread());
    }

    Flowable<OrderDetail> getOrderInfo(String orderId) {
        return mRepo.orderInfo(orderId, mRepo.getCache("userid", ""))
                .observeOn(AndroidSchedulers.mainThread());
    }
}
