/*
 * Reports device information to the UnionPay service and unregisters users there. checkAndReport
 * reads the client id and user id from shared preferences and stops if either is empty. It then
 * takes the cached uid, or, when none is cached, fetches the user info on the io scheduler and
 * maps it to an id through UserIdMapper. Each id it gets is saved and handed through
 * reportDeviceInfo to postDeviceInfo, which builds a DeviceInfoReq and awaits collectInfo inside a
 * coroutine. logOut builds an unregister request the same way, and both calls pass their result
 * through thenUI to callbacks that do nothing.
 */
package com.midanor.hzmetro.metro.unionpay

import android.annotation.SuppressLint
import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.text.TextUtils

import com.midanor.hzmetro.data.source.remote.RemoteUserDataSource
import com.midanor.hzmetro.data.sign.ConvertUtils
import com.midanor.hzmetro.data.sign.RetrofitManager
import com.midanor.hzmetro.kotlin.ext.asyncWithLifecycle
import com.midanor.hzmetro.kotlin.ext.logError
import com.midanor.hzmetro.kotlin.ext.thenUI
import com.midanor.hzmetro.metro.unionpay.bean.request.DeviceInfoReq
import com.midanor.hzmetro.metro.unionpay.bean.request.LogOutRequ
import com.midanor.hzmetro.util.DeviceId
import com.midanor.hzmetro.util.SpUtils

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber

import kotlinx.coroutines.GlobalScope

fun reportDeviceInfo(context: Context, userId: String, clientId: String) {
    postDeviceInfo(context, userId, clientId)
}

@SuppressLint("CheckResult")
fun checkAndReport(context: Context) {
    val uid = SpUtils.getString("uid", "")
    val clientId = SpUtils.getString("clientid", "")
    val userId = SpUtils.getStringWithContext("userid", "", context)
    // The uid may still be empty at this point, since an empty uid only switches the source to a
    // remote lookup.
    if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(userId)) {
        return
    }
    // Emits whether a uid is cached; flatMap then picks the source, either the cached value or the
    // remote user-info lookup.
    Flowable.just(!TextUtils.isEmpty(uid))
            .flatMap {
                if (!it) {
                    RemoteUserDataSource.getInstance().getUserInfo(userId)
                            .subscribeOn(Schedulers.io())
                            .flatMap(UserIdMapper)
                } else Flowable.create<String>({ emitter ->
                    emitter.onNext(uid)
                }, BackpressureStrategy.BUFFER)
            }
            .subscribe(object : DisposableSubscriber<String>() {
                override fun onComplete() {

                }

                // Runs once for each id the chosen source emits; a null id is skipped, so nothing
                // is stored or reported for it.
                override fun onNext(uid: String?) {
                    uid?.apply {
                        SpUtils.putString("userId", uid)
                        reportDeviceInfo(context, this, clientId)
                    }
                }

                // An error from the remote lookup ends the stream and is only logged.
                override fun onError(t: Throwable?) {
                    t?.apply {
                        logError("postDeviceInfo error : $message")
                    }
                }

            })
}

private fun postDeviceInfo(context: Context, userId: String, clientId: String) {
    // Passes no lifecycle owner, whereas logOut passes the one its caller supplies.
    GlobalScope.asyncWithLifecycle(null) {
        val req = DeviceInfoReq()
        req.method = "InfoService.collectDeviceInfo"
        req.version = "1.0.0"
        req.userId = userId
        req.os = "Android"
        req.clientId = clientId
        req.deviceId = DeviceId.getDeviceId()
        val body = ConvertUtils.createRequestBody(req)
        // A failed call is printed and becomes a null result instead of propagating.
        try {
            RetrofitManager.getUnionPayService().collectInfo(body).await()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }.thenUI(DeviceInfoCallback)
}


fun logOut(lifecycleOwner: LifecycleOwner, userId: String, token: String) {
    GlobalScope.asyncWithLifecycle(lifecycleOwner) {
        val requ = LogOutRequ()
        requ.method = "InfoService.unregister"
        requ.version = "1.0.0"
        requ.userId = userId
        requ.token = token
        val body = ConvertUtils.createRequestBody(requ)
        // As in postDeviceInfo, a failure is printed and yields null for LogOutCallback.
        try {
            RetrofitManager.getUnionPayService().unregister(body).await()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }.thenUI(LogOutCallback)
}
