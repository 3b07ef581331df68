/*
 * Wraps an interconnection SDK (User, SignPay, AcrossOrder, Comm, QRCode) behind a shared
 * singleton for the metro app. Most network calls are wrapped in Observables that run the blocking
 * SDK call on the io scheduler and deliver on the main thread. Most of them pass the result
 * through the shared mapper `function`, which turns every non-200 response into a fixed 500 model
 * after toasting its message. QR-code state lives in one QRCode instance and is driven by
 * getQRCode, reset and destroySHQRCode. `destroy` clears the singleton, so the next `instance`
 * access builds a fresh object.
 */
package com.midanor.hzmetro.metro.intercon.core

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.midanor.hzmetro.MetroApplication
import com.midanor.hzmetro.data.ServiceGenerator
import com.midanor.hzmetro.metro.bean.PayParam
import com.midanor.hzmetro.util.MySharedPreference
import com.midanor.hzmetro.util.ToastUtil
import com.zenvono.library.SHQRLib
import com.zenvono.library.log.LogUtil
import com.obneto.iafc.intercon.AcrossOrder
import com.obneto.iafc.intercon.Comm
import com.obneto.iafc.intercon.Model.RequestResultModel
import com.obneto.iafc.intercon.Model.ResultInterconModel
import com.obneto.iafc.intercon.QRCode
import com.obneto.iafc.intercon.SignPay
import com.obneto.iafc.intercon.User

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference

import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the application context, the current QRCode and the flags that keep reflection patching
 * and the Shanghai QR start from repeating.
 */
class InterCommApi {

    /**
     * Set only after hook() has swapped both reflected fields, so a failed attempt can be retried
     * on a later call.
     */
    private var hooked = false
    /**
     * Becomes true once startQRCode(true) has been posted for the Shanghai case; reset() clears it
     * so the next getQRCode starts the code again.
     */
    private var resetSH = false

    /**
     * Holds the caller's context weakly so that keeping this singleton alive does not keep a
     * screen alive; each getQRCode call replaces it.
     */
    private var weakContext: WeakReference<Context>? = null
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Nullable, but the shown code only ever assigns new instances; reset() swaps in a fresh one.
     */
    private var qrCode: QRCode? = QRCode()

    /**
     * Starts null, so the init block always fills it from MetroApplication; every SDK call below
     * that has no context parameter uses it.
     */
    private var sContext: Application? = null

    fun getHandler(): Handler {
        return handler
    }

    init {
        sContext = sContext ?: MetroApplication.getInstance() as Application
    }

    fun reset() {
        resetSH = false
        qrCode = QRCode()
    }

    /**
     * Synchronous, unlike most methods here, so it must not be called on the main thread if the
     * SDK call blocks.
     */
    fun getOrgList(): RequestResultModel? {
        return User.getOrgList(sContext!!)
    }

    /**
     * Uses reflection to put the app's own HTTP client into static field c of class a.b.a.a.c.c,
     * and sets static field a of the library LogUtil to true. Any missing field, class or access
     * failure is only printed, and hooked stays false.
     */
    private fun hook() {
        if (hooked) {
            return
        }

        try {
            val cClass = Class.forName("a.b.a.a.c.c")
            val httpClientField = cClass.getDeclaredField("c")
            httpClientField.isAccessible = true
            httpClientField.set(null, ServiceGenerator.httpClient.build())

            val logFlag = LogUtil::class.java.getDeclaredField("a")
            logFlag.isAccessible = true
            logFlag.set(null, true)

            this.hooked = true
            com.midanor.hzmetro.util.LogUtil.e("hook success")
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }

    }

    /**
     * Follows the shared pattern: emit one SDK result unless already disposed, complete, then
     * normalise it through `function`. For example, a 404 result with message "x" shows toast "x"
     * and reaches subscribers as RequestResultModel(500, "", "").
     */
    fun queryRegInfo(txHash: String, targetOrgID: String): Observable<RequestResultModel> {
        return Observable.create(ObservableOnSubscribe<RequestResultModel> { emitter ->
            if (!emitter.isDisposed) {
                emitter.onNext(User.queryRegInfo(sContext!!, txHash, targetOrgID))
                emitter.onComplete()
            }
        }).map(function).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun getRegInfos(targetOrgID: String): RequestResultModel {
        return User.getRegInfo(sContext!!, targetOrgID)
    }

    fun getRegInfo(targetOrgID: String): Observable<RequestResultModel> {
        return Observable.create(ObservableOnSubscribe<RequestResultModel> { emitter ->
            if (!emitter.isDisposed) {
                emitter.onNext(User.getRegInfo(sContext!!, targetOrgID))
                emitter.onComplete()
            }
        }).map(function).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun getOrgAnnouncement(targetOrgID: String): Observable<RequestResultModel> {
        return Observable.create(ObservableOnSubscribe<RequestResultModel> { emitter ->
            if (!emitter.isDisposed) {
                emitter.onNext(User.getOrgAnnouncement(sContext!!, targetOrgID))
                emitter.onComplete()
            }
        }).map(function).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * This method and setPayContact skip the `function` mapping, so subscribers receive the raw
     * SDK result, including non-200 codes.
     */
    fun startUserReg(targetOrgID: String): Observable<RequestResultModel> {
        return Observable.create(ObservableOnSubscribe<RequestResultModel> { emitter ->
            if (!emitter.isDisposed) {
                emitter.onNext(User.startUserReg(sContext!!, targetOrgID))
                emitter.onComplete()
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun getPayList(targetOrgID: String, targetUserID: String): Observable<RequestResultModel> {
        return Observable.create(ObservableOnSubscribe<RequestResultModel> { emitter ->
            if (!emitter.isDisposed) {
                emitter.onNext(SignPay.getPayList(sContext!!, targetOrgID, targetUserID))
                emitter.onComplete()
            }
        }).map(function).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Unlike the org and order queries, this uses the caller's context rather than the application
     * context.
     */
    fun setPayContact(context: Context, payParam: PayParam): Observable<ResultInterconModel> {
        return Observable.create(ObservableOnSubscribe<ResultInterconModel> { emitter ->
            if (!emitter.isDisposed) {
                emitter.onNext(SignPay.setPayContact(context, payParam.targetOrgID, payParam.targetUserID, payParam.payChannel,
                        payParam.payInfoID, payParam.payType, payParam.returnUrl, payParam.cardType))
                emitter.onComplete()
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun queryPayContactSuccess(context: Context, payParam: PayParam): Observable<RequestResultModel> {
        return Observable.create(ObservableOnSubscribe<RequestResultModel> { emitter ->
            if (!emitter.isDisposed) {
                // The SDK's final argument is always passed as an empty string here.
                emitter.onNext(SignPay.queryPayContactSuccess(context, payParam.payChannel, payParam.payType, payParam.payInfoID, payParam.targetOrgID, payParam.targetUserID, ""))
                emitter.onComplete()
            }
        }).map(function).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun getQRCodeObj(): QRCode? {
        return qrCode
    }

    /**
     * For Shanghai, the QR request gets the caller's context from the weak reference, otherwise
     * the application context. The first Shanghai call after construction or reset() also posts
     * startQRCode(true) to the main looper.
     */
    fun getQRCode(context: Context, isShangHai: Boolean, targetOrgID: String, returnUrl: String) {
        if (weakContext != null) {
            // Clears the old reference before replacing it, so the previous context is no longer
            // reachable through this object.
            weakContext!!.clear()
        }
        weakContext = WeakReference(context)
        if (qrCode != null) {
            qrCode!!.getQRCode(if (isShangHai) weakContext?.get() else sContext, targetOrgID, "100006", returnUrl)
        }

        if (isShangHai && !resetSH) {
            handler.post {
                qrCode?.startQRCode(true)
                resetSH = true
            }
        }
    }

    private fun stopSHQRcode() {
        if (qrCode != null) {
            qrCode!!.stopQRCode()
        }
    }

    /**
     * Stops, detaches the listener and destroys the current QRCode, then nulls a static field of
     * SHQRLib. The QRCode object itself is not replaced, so reset() is what gives getQRCode a
     * fresh instance.
     */
    fun destroySHQRCode() {
        stopSHQRcode()
        if (qrCode != null) {
            qrCode!!.setListener(null)
        }
        if (qrCode != null) {
            qrCode!!.destroyQRCode()
        }
        hookStaticActivity()
    }

    fun destroy() {
        if (qrCode != null) {
            qrCode!!.setListener(null)
        }
        // Clearing the companion reference makes the next `instance` read build a new InterCommApi
        // with fresh flags and a new QRCode.
        interCommApi = null
    }

    /**
     * Sets SHQRLib's static field a to null through reflection; any failure is printed and
     * otherwise ignored.
     */
    private fun hookStaticActivity() {
        try {
            val shcActivity = SHQRLib::class.java.getDeclaredField("a")
            shcActivity.isAccessible = true
            shcActivity.set(null, null)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }

    }

    fun getAcrossOrderList(targetOrgID: String, targetUserID: String, size: Int, index: Int): Observable<RequestResultModel> {
        return Observable.create(ObservableOnSubscribe<RequestResultModel> { emitter ->
            if (!emitter.isDisposed) {
                // The SDK receives index before size, the reverse of this method's own parameter
                // order.
                emitter.onNext(AcrossOrder.getAcrossOrderList(sContext!!, targetOrgID, targetUserID, index, size))
                emitter.onComplete()
            }
        }).map(function).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * With no stored uid, emits false straight away without calling the SDK. Otherwise it
     * initialises the SDK on io, normalises the result and maps it to a Boolean.
     */
    fun initSdk(context: Context): Observable<Boolean> {
        val uid = MySharedPreference.get("uid", "", context)
        if (TextUtils.isEmpty(uid)) {
            return Observable.create<Boolean> { emitter -> emitter.onNext(false) }
        }
        return Observable.create(ObservableOnSubscribe<RequestResultModel> { emitter ->
            if (!emitter.isDisposed) {
                emitter.onNext(Comm.initSDK(context.applicationContext, appId, uid, env))
                emitter.onComplete()
            }
        }).map(function).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .flatMap { m ->
                    val data = m.data
                    // Emits true only when data parses as JSON with a non-empty accessToken, which
                    // is saved first. For example, data {"accessToken":"t1"} saves t1 and emits
                    // true, while "{}" gives an empty optString and emits false.
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            val jsonObject = JSONObject(data)
                            val accessToken = jsonObject.optString("accessToken")
                            if (!TextUtils.isEmpty(accessToken)) {
                                MySharedPreference.saveAccessToken(context, accessToken)
                                return@flatMap Observable.create<Boolean> { emitter ->
                                    emitter.onNext(true)
                                    emitter.onComplete()
                                }
                            }
                        } catch (ignore: JSONException) {
                            ignore.printStackTrace()
                        }

                    }
                    // Reached for empty data, a missing or empty token, or malformed JSON.
                    Observable.create<Boolean> { emitter ->
                        emitter.onNext(false)
                        emitter.onComplete()
                    }
                }
    }

    /**
     * Shuts down the SDK and then two named inside-integrations; any exception is printed, so
     * callers never see a failure.
     */
    fun unInit() {
        try {
            Comm.unInitSDK(sContext)
            Comm.unInitAliInside(sContext, "ningbo_metro")
            Comm.unInitAliInside(sContext, "shanghai_metro")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private val appId: String
        get() = if (isMarket) "cicshz201901" else "32345678"

    private val env: Int
        get() = if (isMarket) Comm.PRODUCE else Comm.TEST

    /**
     * Compares two identical literals, so it is always true; appId and env therefore resolve to
     * the first value and Comm.PRODUCE.
     */
    private val isMarket: Boolean
        get() = "Market".contains("Market")

    companion object {
        @Volatile
        private var interCommApi: InterCommApi? = null

        // Double-checked locking over the volatile field: the unsynchronised read covers the
        // common case, and the second read inside the lock stops two threads from each creating an
        // instance.
        @JvmStatic
        val instance: InterCommApi
            get() {
                var localRef = interCommApi
                if (localRef == null) {
                    synchronized(this) {
                      localRef = interCommApi
                        if (localRef == null) {
                            interCommApi = InterCommApi()
                            localRef = interCommApi
                        }
                    }
                }
                return localRef!!
            }

        // Shared by most Observables above. It passes 200 responses through unchanged. Any other
        // code shows a toast with the non-empty message and is replaced by a 500 model, so
        // subscribers can branch on httpResponseCode alone.
        private val function = object : Function<RequestResultModel, RequestResultModel> {
            @Throws(Exception::class)
            override fun apply(resultModel: RequestResultModel): RequestResultModel {
                return if (resultModel.httpResponseCode == 200) {
                    resultModel
                } else {
                    if (!TextUtils.isEmpty(resultModel.message)) {
                        ToastUtil.shortShow(resultModel.message)
                    }
                    RequestResultModel(500, "", "")
                }
            }
        }
    }

}
