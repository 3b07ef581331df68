/*
 * Registers this device with a UnionPay info service and unregisters a user from it.
 * postDeviceInfo needs a stored client id and token. It takes the user id from preferences, or
 * fetches the user info with the token when none is stored, saves the id, and then calls
 * postDeviceInfoInternal to post the device request on a coroutine. unregister builds its request
 * the same way and ties the coroutine to a caller's lifecycle owner. Any network exception is
 * printed and the block returns null.
 */
package com.midanor.hzmetro.metro.unionpay

import android.annotation.SuppressLint
import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.text.TextUtils

import com.midanor.hzmetro.data.sign.ConvertUtils
import com.midanor.hzmetro.data.sign.RetrofitManager
import com.midanor.hzmetro.data.source.remote.RemoteUserDataSource
import com.midanor.hzmetro.kotlin.extension.asyncWithLifecycle
import com.midanor.hzmetro.kotlin.extension.thenUI
import com.midanor.hzmetro.kotlin.extension.logger
import com.midanor.hzmetro.metro.unionpay.bean.request.DeviceInfoReq
import com.midanor.hzmetro.metro.unionpay.bean.request.LogOutRequ
import com.midanor.hzmetro.util.DeviceId
import com.midanor.hzmetro.util.MySharedPreference

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber

import kotlinx.coroutines.GlobalScope

@SuppressLint("CheckResult")
fun postDeviceInfo(context: Context) {
    val userId = MySharedPreference.get("uid", "")
    //银联clientId
    val clientId = MySharedPreference.get("clientid", "")
    //用户userid
    val token = MySharedPreference.get("userid", "", context)
    //为空直接返回
    if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(token)) return
    // The boolean picks the source of the id: a stored uid of "" gives false, so the user info is
    // fetched with the token; a non-empty uid is emitted as it is.
    Flowable.just(!TextUtils.isEmpty(userId))
        .flatMap {
            if (!it) {
                RemoteUserDataSource.getInstance()
                    .getUserInfo(token)
                    .subscribeOn(Schedulers.io())
                    .flatMap {
                        // Turns the fetched user's numeric id into the String that the downstream
                        // subscriber expects.
                        Flowable.create(FlowableOnSubscribe<String> { emitter ->
                            emitter.onNext(it.id.toString())
                        }, BackpressureStrategy.BUFFER)
                    }
            } else {
                Flowable.create(FlowableOnSubscribe<String> { emitter ->
                    emitter.onNext(userId)
                }, BackpressureStrategy.BUFFER)
            }
        }
        .subscribeWith(object : DisposableSubscriber<String>() {
            override fun onNext(userId: String?) {
                // A null id is dropped, so nothing is saved or posted.
                if (userId == null) return
                MySharedPreference.save("userId", userId)
                postDeviceInfoInternal(context, userId, clientId)
            }

            override fun onComplete() {
            }

            // A failed user-info fetch is only logged, so no device info is posted on that call.
            override fun onError(throwable: Throwable?) {
                if (throwable == null) return
                throwable.logger("postDeviceInfo error : " + throwable.message)
            }

        })
}

private fun postDeviceInfoInternal(context: Context, userId: String, clientId: String) {
    GlobalScope.asyncWithLifecycle(lifecycleOwner = null) {
        val req = DeviceInfoReq()
        req.method = "InfoService.collectDeviceInfo"
        req.version = "1.0.0"
        req.userId = userId
        req.os = "Android"
        req.clientId = clientId
        req.deviceId = DeviceId.getDeviceId()
        // The request fields are all set before the body is built, so the body carries them.
        val body = ConvertUtils.createRequestBody(req)
        // An exception from getting the service or from the call is printed and the block returns
        // null, and the empty thenUI callback ignores it.
        try {
            val unionPayService = RetrofitManager.getUnionPayService()
            unionPayService.collectInfo(body).await()
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }.thenUI {}
}

/**
 * The userId and token are sent as given, without checking whether they are empty.
 */
fun unregister(lifecycleOwner: LifecycleOwner, userId: String, token: String) {
    GlobalScope.asyncWithLifecycle(lifecycleOwner = lifecycleOwner) {
        val requ = LogOutRequ()
        requ.method = "InfoService.unregister"
        requ.version = "1.0.0"
        requ.userId = userId
        requ.token = token
        val body = ConvertUtils.createRequestBody(requ)
        try {
            val unionPayService = RetrofitManager.getUnionPayService()
            unionPayService.unregister(body).await()
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }.thenUI {}
}
