/*
 * Wraps intercon SDK calls (user registration, pay contracts, cross-city orders, SDK init) as
 * RxJava Observables on one shared service. Each request runs its blocking SDK call on the IO
 * scheduler when subscribed and delivers on the main thread. Most requests pass through
 * ResponseChecker, which turns any non-200 result into a blank 500 model after handing its message
 * to a toast. initSdk also chains TokenSaver to store the access token and emit a Boolean. The QR
 * code helper is mutable state: showQrCode starts it once per QRCode instance, release stops and
 * destroys it, and reset replaces it.
 */
package com.midanor.hzmetro.metro.intercon.payment2

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.midanor.hzmetro.MetroApplication
import com.midanor.hzmetro.metro.bean.PayParam
import com.midanor.hzmetro.util.SpUtils
import com.midanor.hzmetro.util.ToastUtil
import com.zenvono.library.SHQRLib
import com.obneto.iafc.intercon.AcrossOrder
import com.obneto.iafc.intercon.Comm
import com.obneto.iafc.intercon.Model.RequestResultModel
import com.obneto.iafc.intercon.Model.ResultInterconModel
import com.obneto.iafc.intercon.QRCode
import com.obneto.iafc.intercon.SignPay
import com.obneto.iafc.intercon.User
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import java.lang.ref.WeakReference
import org.json.JSONException
import org.json.JSONObject

class InterconService {

    companion object {

        /**
         * One stateless checker is reused by every mapped request instead of allocating one per
         * call.
         */
        private val resultChecker = ResponseChecker.INSTANCE

        @Volatile
        private var INSTANCE: InterconService? = null

        @JvmStatic
        val instance: InterconService
            get() {
                // Double-checked locking: the volatile read skips the lock once the service
                // exists, and the second check inside synchronized stops two threads that both saw
                // null from building two services.
                return INSTANCE ?: synchronized(this) {
                    INSTANCE ?: InterconService().also {
                        INSTANCE = it
                    }
                }
            }
    }

    /**
     * Read once at construction; request methods dereference it with !!, so a null here throws
     * inside Observable.create and reaches the subscriber as onError.
     */
    private var application: Application? = MetroApplication.getInstance()

    private var qrCode: QRCode? = QRCode()
    /**
     * Guards startQRCode so repeated quick showQrCode calls start scanning only once per QRCode.
     */
    private var qrStarted = false
    private val mainHandler = Handler(Looper.getMainLooper())
    private var contextRef: WeakReference<Context>? = null

    fun getHandler(): Handler {
        return mainHandler
    }

    /**
     * Replaces the QRCode and clears qrStarted together, so the next quick showQrCode starts the
     * fresh instance; release alone leaves qrStarted set.
     */
    fun reset() {
        qrStarted = false
        qrCode = QRCode()
    }

    fun queryRegInfo(txHash: String, targetOrgID: String): Observable<RequestResultModel> {
        // The isDisposed check skips the SDK call if the subscriber has already gone; otherwise
        // exactly one result is emitted, then completion.
        return Observable.create(ObservableOnSubscribe<RequestResultModel> { emitter ->
            if (!emitter.isDisposed) {
                emitter.onNext(User.queryRegInfo(application!!, txHash, targetOrgID))
                emitter.onComplete()
            }
        })
                .map(resultChecker)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getRegInfo(targetOrgID: String): Observable<RequestResultModel> {
        return Observable.create(ObservableOnSubscribe<RequestResultModel> { emitter ->
            if (!emitter.isDisposed) {
                emitter.onNext(User.getRegInfo(application!!, targetOrgID))
                emitter.onComplete()
            }
        })
                .map(resultChecker)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Unlike the other registration calls, the raw result is passed on unchecked, so the caller
     * sees non-200 codes itself and no toast is shown.
     */
    fun startUserReg(targetOrgID: String): Observable<RequestResultModel> {
        return Observable.create(ObservableOnSubscribe<RequestResultModel> { emitter ->
            if (!emitter.isDisposed) {
                emitter.onNext(User.startUserReg(application!!, targetOrgID))
                emitter.onComplete()
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    fun getPayList(targetOrgID: String, targetUserID: String): Observable<RequestResultModel> {
        return Observable.create(ObservableOnSubscribe<RequestResultModel> { emitter ->
            if (!emitter.isDisposed) {
                emitter.onNext(SignPay.getPayList(application!!, targetOrgID, targetUserID))
                emitter.onComplete()
            }
        })
                .map(resultChecker)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Uses the caller's context rather than application and emits ResultInterconModel unchecked,
     * since ResponseChecker only maps RequestResultModel.
     */
    fun setPayContact(context: Context, payParam: PayParam): Observable<ResultInterconModel> {
        return Observable.create(ObservableOnSubscribe<ResultInterconModel> { emitter ->
            if (!emitter.isDisposed) {
                emitter.onNext(SignPay.setPayContact(context, payParam.targetOrgID, payParam.targetUserID,
                        payParam.payChannel, payParam.payInfoID, payParam.payType, payParam.returnUrl, payParam.cardType))
                emitter.onComplete()
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun queryPayContactSuccess(context: Context, payParam: PayParam): Observable<RequestResultModel> {
        return Observable.create(ObservableOnSubscribe<RequestResultModel> { emitter ->
            if (!emitter.isDisposed) {
                // The arguments go in a different order than in setPayContact, channel, type and
                // info ID first, and the last one is passed empty.
                emitter.onNext(SignPay.queryPayContactSuccess(context, payParam.payChannel, payParam.payType,
                        payParam.payInfoID, payParam.targetOrgID, payParam.targetUserID, ""))
                emitter.onComplete()
            }
        })
                .map(resultChecker)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getQrCode(): QRCode? {
        return qrCode
    }

    /**
     * appId and environment both follow isProduction, so the app ID sent to initSDK and the SDK
     * environment always belong to the same mode.
     */
    private val appId: String
        get() = if (isProduction) "PRODUCTION_APP_ID" else "TEST_APP_ID"

    private val environment: Int
        get() = if (isProduction) Comm.PRODUCE else Comm.TEST

    private val isProduction: Boolean
        get() = "Market".contains("Market")

    /**
     * flatMap step for initSdk: emits true when the result's JSON data holds a non-empty
     * accessToken, which is saved first, and false otherwise.
     */
    class TokenSaver(private val context: Context) : Function<RequestResultModel, Observable<Boolean>> {

        override fun apply(requestResultModel: RequestResultModel): Observable<Boolean> {
            return handleLoginResult(requestResultModel)
        }

        private fun handleLoginResult(requestResultModel: RequestResultModel): Observable<Boolean> {
            val data = requestResultModel.data
            if (TextUtils.isEmpty(data)) {
                return Observable.create(FalseEmitter)
            }
            try {
                // Example: data {"accessToken":"abc"} saves abc and emits true; a missing key
                // makes optString return "", giving false; malformed JSON is printed and also
                // gives false.
                val jsonObject = JSONObject(data)
                val accessToken = jsonObject.optString("accessToken")
                if (!TextUtils.isEmpty(accessToken)) {
                    SpUtils.saveAccessToken(context, accessToken)
                    return Observable.create(TrueEmitter)
                }
            } catch (exception: JSONException) {
                exception.printStackTrace()
            }

            return Observable.create(FalseEmitter)
        }

        // Each emitter sends one value and completes, so flatMap yields exactly one Boolean per
        // init.
        object FalseEmitter : ObservableOnSubscribe<Boolean> {
            override fun subscribe(emitter: ObservableEmitter<Boolean>) {
                emitter.onNext(false)
                emitter.onComplete()
            }
        }

        object TrueEmitter : ObservableOnSubscribe<Boolean> {
            override fun subscribe(emitter: ObservableEmitter<Boolean>) {
                emitter.onNext(true)
                emitter.onComplete()
            }
        }
    }

    fun showQrCode(context: Context, isQuick: Boolean, targetOrgID: String, returnUrl: String) {
        // Only the latest context is held, and weakly, so the QR code does not keep it alive.
        contextRef?.clear()
        contextRef = WeakReference(context)
        // Quick mode passes the caller's context; otherwise the application is used.
        qrCode?.getQRCode(if (isQuick) contextRef?.get() else application, targetOrgID, "100006", returnUrl)
        if (isQuick && !qrStarted) {
            qrStarted = true
            // startQRCode is posted to the main looper, so it runs on the UI thread after this
            // call returns, wherever showQrCode was called from.
            mainHandler.post {
                qrCode?.startQRCode(true)
            }
        }
    }

    private fun stopQrCode() {
        qrCode?.stopQRCode()
    }

    /**
     * Scanning stops first, the listener is detached so no callbacks arrive during teardown, then
     * the code is destroyed and the SDK's static activity is cleared.
     */
    fun release() {
        stopQrCode()
        qrCode?.setListener(null)
        qrCode?.destroyQRCode()
        clearSdkActivity()
    }

    /**
     * Only the listener and the singleton reference are dropped; the QRCode is not stopped or
     * destroyed here, so release must come first if scanning may be active.
     */
    fun clearInstance() {
        qrCode?.setListener(null)
        INSTANCE = null
    }

    // Drops the activity that SHQRLib keeps in a static field.
    private fun clearSdkActivity() {
        try {
            val field = SHQRLib::class.java.getDeclaredField("a")
            field.isAccessible = true
            // Passing null as the target object writes the static field.
            field[null] = null
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }

    }

    /**
     * start and count page through the cross-city order list and are passed to the SDK unchanged.
     */
    fun getAcrossOrderList(targetOrgID: String, targetUserID: String, start: Int, count: Int): Observable<RequestResultModel> {
        return Observable.create(ObservableOnSubscribe<RequestResultModel> { emitter ->
            if (!emitter.isDisposed) {
                emitter.onNext(AcrossOrder.getAcrossOrderList(application!!, targetOrgID, targetUserID, start, count))
                emitter.onComplete()
            }
        })
                .map(resultChecker)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun initSdk(context: Context): Observable<Boolean> {
        // Without a stored uid the SDK is never called and the stream emits a single false.
        val uid = SpUtils.getStringWithContext("uid", "", context)
        if (TextUtils.isEmpty(uid)){
            return Observable.create(EmptyUidEmitter)
        }
        // initSDK and ResponseChecker run on IO, then observeOn moves to the main thread before
        // TokenSaver, so the token is saved and the Boolean emitted there.
        return Observable.create(ObservableOnSubscribe<RequestResultModel> { emitter ->
            if (!emitter.isDisposed) {
                emitter.onNext(Comm.initSDK(context.applicationContext, appId, uid, environment))
                emitter.onComplete()
            }
        })
                .map(resultChecker)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(TokenSaver(context))
    }

    class ResponseChecker: Function<RequestResultModel, RequestResultModel> {
        override fun apply(requestResultModel: RequestResultModel): RequestResultModel {
            return checkResult(requestResultModel)
        }

        /**
         * Runs on the IO thread in every mapped request, because map sits before observeOn.
         */
        private fun checkResult(requestResultModel: RequestResultModel): RequestResultModel {
            // Only code 200 passes unchanged; e.g. a 401 with message "expired" passes "expired"
            // to ToastUtil.showToast and downstream receives a model with code 500.
            if (requestResultModel.httpResponseCode == 200) {
                return requestResultModel
            }
            if (!TextUtils.isEmpty(requestResultModel.message)) {
                ToastUtil.showToast(requestResultModel.message)
            }
            return RequestResultModel(500, "", "")
        }

        companion object {
            val INSTANCE = ResponseChecker()
        }
    }

    /**
     * Used by initSdk when no uid is stored; it emits false then completes, just like
     * FalseEmitter.
     */
    object EmptyUidEmitter : ObservableOnSubscribe<Boolean> {
        override fun subscribe(emitter: ObservableEmitter<Boolean>) {
            emitter.onNext(false)
            emitter.onComplete()
        }
    }

    fun unInitSdk(){
        // The teardown calls run in sequence; an exception from any of them is printed and skips
        // the calls after it.
        try {
            Comm.unInitSDK(application)
            Comm.unInitAliInside(application, "ningbo_metro")
            Comm.unInitAliInside(application, "shanghai_metro")
        } catch (exception: Exception){
            exception.printStackTrace()
        }
    }
}
