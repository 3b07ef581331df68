/*
 * Drives the ride QR code screen. It fetches a batch of codes, shows them one at a time and moves
 * to the next code as each one expires. When the batch is nearly used up, it fetches a new one.
 * codeList, codeIndex, serverTime and retryCount are shared by requestQrCode, showNextCode and the
 * countdown ticks, and all of them run their results on the main thread. Each network call builds
 * a signed body inside asyncWithLifecycle and reads the response in thenUI, where null stands for
 * a caught exception. A successful checkQrCodeStatus chains into requestQrCode, which refills the
 * list.
 */
package com.midanor.hzmetro.metro.unionpay.card

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.os.Handler
import android.os.Looper
import com.midanor.hzmetro.MetroApplication
import com.midanor.hzmetro.base.BaseObserver
import com.midanor.hzmetro.data.sign.RequestSigner
import com.midanor.hzmetro.data.sign.UnionPayClient
import com.midanor.hzmetro.kotlin.ext.asyncWithLifecycle
import com.midanor.hzmetro.kotlin.ext.logError
import com.midanor.hzmetro.kotlin.ext.logErrorWithTag
import com.midanor.hzmetro.kotlin.ext.thenUI
import com.midanor.hzmetro.metro.unionpay.bean.request.EmptyBizRequ
import com.midanor.hzmetro.metro.unionpay.bean.request.UnionPayQrCodeBean
import com.midanor.hzmetro.metro.unionpay.bean.response.QrCodeStatusResp
import com.midanor.hzmetro.metro.unionpay.bean.response.UnionPayQrCodeResp
import com.midanor.hzmetro.util.DeviceUtil
import com.trello.rxlifecycle2.LifecycleProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.GlobalScope

/**
 * 银联二维码支付的业务逻辑处理
 */
class QrCodePresenter(
    private var lifecycleOwner: LifecycleOwner,
    private var lifecycleProvider: LifecycleProvider<Lifecycle.Event>
) : QrCodeContract.Presenter() {

    /**
     * Holds the interval subscription from startCountdown. It is set in onSubscribe and disposed
     * before a new countdown starts or when stopPolling is called.
     */
    private var disposable: Disposable? = null
    /**
     * Bound to the main looper, so the delayed setLoading(false) in scheduleHideLoading runs on
     * the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var codeList = mutableListOf<UnionPayQrCodeResp.QrCodeBean>() // 二维码列表
    /**
     * Index into codeList. It goes back to 0 with each new batch and is only incremented when
     * isNearEnd is false, meaning codeIndex < size - 2, so codeIndex + 1 always stays inside the
     * list.
     */
    private var codeIndex = 0 // 当前码显示位置
    /**
     * The countdown compares this value with expires_time, so the two must share a unit. It is
     * replaced only when a non-empty batch arrives.
     */
    private var serverTime: Long = 0    // 接口返回的服务器时间
    /**
     * Counts countdown ticks since the last batch and is not reset when the index advances.
     * retryCount * retryInterval therefore estimates the seconds elapsed since serverTime.
     */
    private var retryCount: Int = 0 // 倒计时重试次数
    private var lastRequestTime = 0L // 上次查询二维码状态的时间

    /**
     * 申请二维码
     */
    override fun requestQrCode() {
        getView()?.setLoading(true)
        GlobalScope.asyncWithLifecycle(lifecycleOwner) {
            val requBean = UnionPayQrCodeBean().apply {
                method = "RideRelationService.getRideCode"
                version = "1.0.0"
                device_token = DeviceUtil.getDeviceToken(
                    MetroApplication.getInstance()
                )
            }
            val body = RequestSigner.toRequestBody(requBean)
            try {
                val service = UnionPayClient.getUnionPayService()
                // Any exception thrown while building the service or awaiting the call is caught
                // and becomes null, which thenUI reports as a network error.
                service.getQrCode(body).await()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }.thenUI {
            // Loading is turned off before the result is checked, so every branch below leaves it
            // off.
            getView()?.setLoading(false)
            if (it == null) {
                getView()?.showMessage("网络错误", null)
            } else {
                val qrCodeResp = it.getBizBean(
                    UnionPayQrCodeResp::class.java) as? UnionPayQrCodeResp
                if (qrCodeResp == null) {
                    getView()?.showMessage(it.getMessageInfo(), null)
                } else {
                    // A null code_list ends the block with no message. An empty list, checked
                    // next, also keeps the old codes, index and button state.
                    val list = qrCodeResp.code_list ?: return@thenUI
                    if (list.isNotEmpty()) {
                        serverTime = qrCodeResp.current_time
                        codeList.clear()
                        codeList.addAll(list)
                        codeIndex = 0
                        // Resetting both values together makes the countdown measure expiry from
                        // the new serverTime.
                        retryCount = 0
                        getView()?.apply {
                            setButtonEnabled(true)
                            showQrCode(codeList[codeIndex], codeIndex)
                        }
                    }
                }
            }
        }
    }

    /**
     * 查询当前二维码状态
     */
    fun checkQrCodeStatus() {
        logError(this, "getQrCodeStatus")
        // Calls within 1000 ms of the previous one are dropped. For example, a countdown tick and
        // showNextCode arriving 400 ms apart send only one request.
        if (System.currentTimeMillis() - lastRequestTime < 1_000) {
            return
        } else {
            // The timestamp is stored before the request is sent, so a failed request still blocks
            // retries for one second.
            lastRequestTime = System.currentTimeMillis()
        }
        getView()?.setLoading(true)
        // The button stays disabled until a failure re-enables it here or a non-empty batch
        // re-enables it in requestQrCode.
        getView()?.setButtonEnabled(false)
        GlobalScope.asyncWithLifecycle(lifecycleOwner) {
            val requBean = EmptyBizRequ().apply {
                method = "UnionPayRideService.getQrCodeStatus"
                version = "1.0.0"
            }
            val body = RequestSigner.toRequestBody(requBean)
            try {
                val service = UnionPayClient.getUnionPayService()
                service.getQrCodeStatus(body).await()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }.thenUI {
            if (it == null) {
                getView()?.setLoading(false)
                getView()?.showMessage("网络错误", null)
            } else {
                val bizBean = it.getBizBean(
                    QrCodeStatusResp::class.java) as? QrCodeStatusResp
                // Only status 0 counts as success. A missing or uncastable biz bean makes success
                // false, and the view then receives a null status.
                val success = bizBean?.status == 0
                if (!success) {
                    getView()?.setLoading(false)
                    getView()?.setButtonEnabled(true)
                    getView()?.showMessage(it.getMessageInfo(), bizBean?.status)
                } else {
                    // Loading stays on and requestQrCode's thenUI turns it off.
                    requestQrCode()
                }
            }
        }
    }

    /**
     * 检查当前码是否过期，必要时切换到下一张或重新申请
     */
    fun showNextCode() {
        // Does nothing if there are no codes yet.
        if (codeList.isNotEmpty() && codeIndex < codeList.size) {
            getView()?.setLoading(true)
            val curTime = System.currentTimeMillis()    // 当前时间戳
            logErrorWithTag(this, "onNext",
                "diff:" + (curTime - codeList[codeIndex].expires_time * 1000)
                        + " cur:" + curTime)
            // expires_time is multiplied by 1000 to compare it with epoch milliseconds, so it is
            // treated as seconds. For example, an expires_time of 100 is compared with a curTime
            // of 100000.
            if (curTime < codeList[codeIndex].expires_time * 1000) {
                // 码的有效期未过
                getView()?.setButtonEnabled(true)
                pollStatus()
            } else if (isNearEnd()) {
                checkQrCodeStatus()
            } else {
                // 码的有效期已过
                codeIndex++
                getView()?.setButtonEnabled(true)
                pollStatus()
            }
            // Runs on every path. The loading indicator is cleared one second later whatever the
            // status call returns.
            scheduleHideLoading()
        }
    }

    /**
     * 查询状态并刷新展示
     */
    private fun pollStatus() {
        // Sends the same status request as checkQrCodeStatus but without the throttle or button
        // changes. On success it redisplays codeList[codeIndex] as it stands when the response
        // arrives.
        GlobalScope.asyncWithLifecycle(lifecycleOwner) {
            val requBean = EmptyBizRequ().apply {
                method = "UnionPayRideService.getQrCodeStatus"
                version = "1.0.0"
            }
            val body = RequestSigner.toRequestBody(requBean)
            try {
                val service = UnionPayClient.getUnionPayService()
                service.getQrCodeStatus(body).await()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }.thenUI {
            if (it != null) {
                val bizBean = it.getBizBean(
                    QrCodeStatusResp::class.java) as? QrCodeStatusResp
                val status = bizBean?.status
                if (status != 0) {
                    getView()?.showMessage(it.getMessageInfo(), status)
                } else {
                    getView()?.showQrCode(codeList[codeIndex], codeIndex)
                }
            } else {
                getView()?.showMessage("网络错误", null)
            }
        }
    }

    /**
     * 延迟关闭加载中状态
     */
    private fun scheduleHideLoading() {
        // Pending callbacks are not removed, so several quick calls each clear loading one second
        // after they were posted.
        mainHandler.postDelayed({
            getView()?.setLoading(false)
        }, 1_000)
    }

    /**
     * 开始新的无限次倒计时
     * @param retryInterval: 码重试查询的间隔 秒
     */
    fun startCountdown(retryInterval: Long) {
        // Removes any previous interval so that only one countdown ticks at a time.
        disposeSubscription()
        // The first tick fires after retryInterval seconds and later ticks follow every
        // retryInterval seconds. The subscription ends at ON_DESTROY.
        Observable.interval(retryInterval, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(object : BaseObserver<Long>() {
                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }

                override fun onNext(t: Long) {
                    getView()?.setLoading(true)
                    if (isDisposableActive()) {
                        // isNearEnd holds when codeIndex >= size - 2. With 5 codes it is true at
                        // index 3 or 4, so a new batch is fetched before the last code is reached.
                        if (codeList.isEmpty() || isNearEnd()) {
                            // 码用完，尝试重新申请
                            checkQrCodeStatus()
                        } else {
                            retryCount++
                            val expiryTime = codeList[codeIndex].expires_time // 过期时间
                            logErrorWithTag(this, "onNext",
                                "diff:" + (expiryTime - serverTime)
                                        + " cur:" + retryCount * retryInterval)
                            // With expiryTime - serverTime = 60 and retryInterval = 30, ticks 1
                            // and 2 give 30 and 60, so the code is still valid. Tick 3 gives 90 >
                            // 60, so the code has expired.
                            if (expiryTime - serverTime < retryCount * retryInterval) {
                                if (isNearEnd()) {
                                    checkQrCodeStatus()
                                } else {
                                    // 码的有效期已过
                                    codeIndex++
                                    pollStatus()
                                    scheduleHideLoading()
                                }
                            } else {
                                // 码的有效期未过
                                pollStatus()
                                scheduleHideLoading()
                            }
                        }
                    }
                }

                override fun onComplete() {
                    // Clears the stored subscription handle and hides loading when the interval
                    // stream ends.
                    disposeSubscription()
                    getView()?.setLoading(false)
                }

                override fun onError(throwable: Throwable) {
                    // The BaseObserver handling runs first, then loading is cleared so the view
                    // does not stay busy.
                    super.onError(throwable)
                    getView()?.setLoading(false)
                }
            })
    }

    /**
     * 判断是否用完二维码
     */
    private fun isNearEnd(): Boolean = codeIndex >= codeList.size - 2

    /**
     * 检查是否已订阅倒计时
     */
    private fun isDisposableActive(): Boolean = disposable?.isDisposed != null

    /**
     * 关闭倒计时
     */
    private fun disposeSubscription() {
        if (disposable?.isDisposed != null) {
            disposable!!.dispose()
        }
    }

    /**
     * 停止查询
     */
    fun stopPolling() {
        // Only the interval is stopped. Requests already in flight and queued loading callbacks
        // still run.
        disposeSubscription()
    }
}
