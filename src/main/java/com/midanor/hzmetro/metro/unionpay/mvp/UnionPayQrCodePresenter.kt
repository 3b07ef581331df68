/*
 * Drives a ride QR code screen: it fetches a batch of codes from a remote payment service, shows
 * one code at a time, and moves through the batch as codes expire. getCode loads the batch into
 * datas and resets the index and tick counter. refreshCode (checked on demand against the device
 * clock) and the timer started by refreshQrCode (counted in ticks against server times) each
 * decide whether to keep the current code, step to the next one, or ask getQrCodeStatus for a new
 * batch. Status checks gate what is shown: checkStatus displays the current code, and
 * getQrCodeStatus calls getCode, only when the service reports status 0. Network calls run in
 * lifecycle-bound coroutines whose results are handled through thenUI, and timer ticks are
 * observed on the main thread.
 */
package com.midanor.hzmetro.metro.unionpay.mvp

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.os.Handler
import android.os.Looper

import com.midanor.hzmetro.MetroApplication
import com.midanor.hzmetro.base.BaseObserver
import com.midanor.hzmetro.data.sign.ConvertUtils
import com.midanor.hzmetro.data.sign.RetrofitManager
import com.midanor.hzmetro.data.sign.bean.BaseBizResponse
import com.midanor.hzmetro.kotlin.extension.asyncWithLifecycle
import com.midanor.hzmetro.kotlin.extension.logger
import com.midanor.hzmetro.kotlin.extension.thenUI
import com.midanor.hzmetro.metro.unionpay.bean.request.EmptyBizRequ
import com.midanor.hzmetro.metro.unionpay.bean.request.UnionPayQrCodeBean
import com.midanor.hzmetro.metro.unionpay.bean.response.QrCodeStatusResp
import com.midanor.hzmetro.metro.unionpay.bean.response.UnionPayQrCodeResp
import com.midanor.hzmetro.util.DeviceId
import com.trello.rxlifecycle2.LifecycleProvider

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.GlobalScope

class UnionPayQrCodePresenter(var lifecycleOwner: LifecycleOwner, var lifecycleProvider: LifecycleProvider<Lifecycle.Event>)
    : UnionPayQrCodeContract.AbstractPresenter() {
    /**
     * Position in datas of the code now on screen; reset to 0 on each new batch and only moved
     * forward after that.
     */
    private var curQrCodeIndex: Int = 0
    private val handler: Handler = Handler(Looper.getMainLooper())
    private var datas: MutableList<UnionPayQrCodeResp.QrCodeBean> = mutableListOf()
    /**
     * Server time (current_time) from the last successful batch fetch; the timer measures each
     * code's lifetime from this point.
     */
    private var startTime: Long = 0
    /**
     * Wall-clock time of the last status request, used to drop repeat calls that come within one
     * second.
     */
    private var lastGetQRCodeTime: Long = 0
    private var disposableRefresh: Disposable? = null
    /**
     * Timer ticks since the last batch fetch; multiplied by the interval, it gives the elapsed
     * seconds compared against expires_time - startTime.
     */
    private var timerCount: Int = 0

    override fun getCode() {
        view?.showLoadingDialog(true)
        // Any exception from the request is swallowed, so a null result means the request failed.
        GlobalScope.asyncWithLifecycle(lifecycleOwner) {
            val bean = UnionPayQrCodeBean()
            bean.method = "RideRelationService.getRideCode"
            bean.version = "1.0.0"
            bean.device_token = DeviceId.getDeviceId()
            val requestBodyNotPretty = ConvertUtils.createRequestBody(bean)
            var responseGet: BaseBizResponse? = null
            try {
                responseGet = RetrofitManager.getUnionPayService().getQrCode(requestBodyNotPretty).await()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            responseGet
        }.thenUI {
            view?.showLoadingDialog(false)
            when {
                it == null -> view?.getUnionPayQRCodeFail("网络错误", null)
                else -> {
                    // The elvis branch runs only when the biz bean is not a UnionPayQrCodeResp;
                    // otherwise run returns Unit, which is non-null.
                    val unionPayQrCodeResp = it.getBizBean(UnionPayQrCodeResp::class.java) as? UnionPayQrCodeResp
                    unionPayQrCodeResp
                            ?.run {
                                if (!code_list.isNullOrEmpty()) {
                                    startTime = current_time
                                    datas.clear()
                                    datas.addAll(code_list)
                                    curQrCodeIndex = 0
                                    timerCount = 0
                                    view?.setUnionPayQrCodeStatus(true)
                                    view?.getUnionPayQRCodeSuccess(datas[curQrCodeIndex], curQrCodeIndex)
                                }
                            } ?: run {
                        view?.getUnionPayQRCodeFail(it.messageInfo, null)
                    }
                }
            }

        }
    }

    fun getQrCodeStatus() {
        logger("getQrCodeStatus")
        // Throttle: a second call within 1000 ms of the previous one returns without a request or
        // any view change.
        if (System.currentTimeMillis() - lastGetQRCodeTime < 1000) {
            return
        }
        lastGetQRCodeTime = System.currentTimeMillis()
        view?.showLoadingDialog(true)
        // Marks the code as not valid while the status is being checked.
        view?.setUnionPayQrCodeStatus(false)
        GlobalScope.asyncWithLifecycle(lifecycleOwner) {
            val bean = EmptyBizRequ()
            bean.method = "UnionPayRideService.getQrCodeStatus"
            bean.version = "1.0.0"
            val requestBodyNotPretty = ConvertUtils.createRequestBody(bean)
            var responseGet: BaseBizResponse? = null
            try {
                responseGet = RetrofitManager.getUnionPayService().getQrCodeStatus(requestBodyNotPretty).await()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            responseGet
        }.thenUI {
            var isSuccess = false
            when {
                it == null -> {
                    view?.showLoadingDialog(false)
                    view?.getUnionPayQRCodeFail("网络错误", null)
                }
                else -> {
                    val qrCodeStatusResp = it.getBizBean(QrCodeStatusResp::class.java) as? QrCodeStatusResp
                    qrCodeStatusResp
                            ?.run {
                                // Only status 0 counts as success; a missing bean or any other
                                // status goes to the failure callback with that status, or null.
                                isSuccess = qrCodeStatusResp.status == 0
                            }
                    if (!isSuccess) {
                        view?.getUnionPayQRCodeFail(it.messageInfo, qrCodeStatusResp?.status)
                    } else {
                        // On success, getCode fetches a fresh batch and hides the loading dialog
                        // when it finishes.
                        getCode()
                    }
                }
            }


        }
    }

    fun refreshCode() {
        // Does nothing until a batch is loaded; the index check keeps datas[curQrCodeIndex] in
        // range.
        if (datas.isNotEmpty() && curQrCodeIndex < datas.size) {
            view?.showLoadingDialog(true)
            val currentTimeMillis = System.currentTimeMillis()
            // expires_time is in seconds and is scaled to milliseconds to match the device clock;
            // diff is used only for the log.
            val diff = currentTimeMillis - datas[curQrCodeIndex].expires_time * 1000
            logger("onNext", "diff:" + diff + " cur:" + currentTimeMillis)
            if (currentTimeMillis < datas[curQrCodeIndex].expires_time * 1000) {
                view?.setUnionPayQrCodeStatus(true)
                checkStatus()
            } else if (checkIndexLimit()) {
                getQrCodeStatus()
            } else {
                curQrCodeIndex++
                view?.setUnionPayQrCodeStatus(true)
                checkStatus()
            }
            // The dialog is hidden after one second whichever branch ran, even if a request is
            // still in flight.
            loadingDelay()
        }
    }

    /**
     * Shows datas[curQrCodeIndex] only if the service reports status 0. It reads the index when
     * the response arrives, not when the request is sent.
     */
    private fun checkStatus() {
        GlobalScope.asyncWithLifecycle(lifecycleOwner) {
            val bean = EmptyBizRequ()
            bean.method = "UnionPayRideService.getQrCodeStatus"
            bean.version = "1.0.0"
            val requestBodyNotPretty = ConvertUtils.createRequestBody(bean)
            var responseGet: BaseBizResponse? = null
            try {
                responseGet = RetrofitManager.getUnionPayService().getQrCodeStatus(requestBodyNotPretty).await()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            responseGet
        }.thenUI {
            when {
                it == null -> view?.getUnionPayQRCodeFail("网络错误", null)
                else -> {
                    val qrCodeStatusResp = it.getBizBean(QrCodeStatusResp::class.java) as? QrCodeStatusResp
                    if (qrCodeStatusResp != null && qrCodeStatusResp.status == 0) {
                        view?.getUnionPayQRCodeSuccess(datas[curQrCodeIndex], curQrCodeIndex)
                    } else {
                        view?.getUnionPayQRCodeFail(it.messageInfo, qrCodeStatusResp?.status)
                    }
                }
            }
        }
    }

    /**
     * handler延时应用
     */
    private fun loadingDelay() {
        handler.postDelayed({ view?.showLoadingDialog(false) }, 1000)
    }

    /**
     * The first tick comes after time seconds and repeats every time seconds until ON_DESTROY or
     * clear().
     */
    fun refreshQrCode(time: Long) {
        // Stops any earlier timer so that only one refresh loop is running.
        clearDisposableRefresh()
        Observable.interval(time, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(object : BaseObserver<Long>() {
                    override fun onSubscribe(d: Disposable) {
                        disposableRefresh = d
                    }

                    override fun onNext(aLong: Long) {
                        view?.showLoadingDialog(true)
                        // onSubscribe stores the subscription before the first tick, so this guard
                        // passes on every tick.
                        if (isDisposed()) {
                            if (datas.isNullOrEmpty() || checkIndexLimit()) {
                                getQrCodeStatus()
                            } else {
                                timerCount++
                                val expiresTime = datas[curQrCodeIndex].expires_time
                                val diff = expiresTime - startTime
                                logger("onNext", "diff:" + diff + " cur:" + time * timerCount)
                                // Example: startTime 1000, expires_time 1060, time 30. At ticks 1
                                // and 2, 60 ≥ 30 and 60 ≥ 60 keep the code. At tick 3, 60 < 90, so
                                // the index advances or a new batch is requested.
                                if (diff >= time * timerCount) {
                                    loadingDelay()
                                    checkStatus()
                                } else if (checkIndexLimit()) {
                                    getQrCodeStatus()
                                } else {
                                    curQrCodeIndex++
                                    loadingDelay()
                                    checkStatus()
                                }
                            }
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        super.onError(throwable)
                        view?.showLoadingDialog(false)
                    }

                    override fun onComplete() {
                        clearDisposableRefresh()
                        view?.showLoadingDialog(false)
                    }
                })
    }

    /**
     * True once the index has reached the last two codes. For example, with 5 codes it is true at
     * index 3 or 4. With one code or none it is always true, so callers then request a new batch.
     */
    private fun checkIndexLimit(): Boolean {
        return curQrCodeIndex >= datas.size - 2
    }

    // True whenever a refresh subscription has been set, whatever its disposed state
    private fun isDisposed(): Boolean{
        return if (disposableRefresh != null) {
            disposableRefresh!!.isDisposed
            true
        }else{
            false
        }
    }

    private fun clearDisposableRefresh() {
        if (disposableRefresh != null) {
            disposableRefresh!!.isDisposed
            disposableRefresh!!.dispose()
        }
    }

    /**
     * Stops the refresh timer. Requests already started are not cancelled here.
     */
    fun clear() {
        clearDisposableRefresh()
    }

}
