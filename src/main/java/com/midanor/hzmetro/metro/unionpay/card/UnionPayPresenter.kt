/*
 * Runs the UnionPay gateway calls behind UnionPayContract. Each method fills a request object with
 * a gateway method name and version 1.0.0, turns it into a RequestBody through RequestSigner, and
 * awaits the matching UnionPayApi call inside GlobalScope.asyncWithLifecycle with the stored
 * lifecycleOwner. Any exception is printed and replaced by null, and the thenUI block picks which
 * view callback, if any, gets the result.
 */
package com.midanor.hzmetro.metro.unionpay.card

import android.arch.lifecycle.LifecycleOwner
import com.midanor.hzmetro.data.sign.RequestSigner
import com.midanor.hzmetro.data.sign.UnionPayClient
import com.midanor.hzmetro.kotlin.ext.asyncWithLifecycle
import com.midanor.hzmetro.kotlin.ext.thenUI
import com.midanor.hzmetro.metro.unionpay.bean.request.EmptyBizRequ
import com.midanor.hzmetro.metro.unionpay.bean.request.PayBean
import com.midanor.hzmetro.metro.unionpay.bean.response.BankCardBean
import com.midanor.hzmetro.metro.unionpay.bean.response.UnPayBean
import kotlinx.coroutines.GlobalScope
import okhttp3.MediaType
import okhttp3.RequestBody

class UnionPayPresenter(private var lifecycleOwner: LifecycleOwner) : UnionPayContract.Presenter() {

    override fun loadBankCards() {
        GlobalScope.asyncWithLifecycle(lifecycleOwner = lifecycleOwner) {
            val requ = EmptyBizRequ()
            requ.method = "UserBankCardService.userBankCardList"
            requ.version = "1.0.0"
            // Only method and version are set on EmptyBizRequ. RequestSigner.toRequestBody
            // produces the body that is sent.
            val body = RequestSigner.toRequestBody(requ)
            try {
                UnionPayClient.getUnionPayService()
                        .userBankCardList(body)
                        .await()
            } catch (e: Exception) {
                e.printStackTrace()
                // null becomes the value of the try expression and so of the async block, letting
                // thenUI treat a failure the same as a missing response.
                null
            }
        } thenUI {
            // If the request failed or getBizList returns null, showBankCards is not called and
            // the view gets no callback at all.
            it?.getBizList(BankCardBean::class.java)?.let { cards ->
                getView()?.showBankCards(cards)
            }
        }

    }

    override fun loadArrearRides() {
        GlobalScope.asyncWithLifecycle(lifecycleOwner = lifecycleOwner) {
            val requ = EmptyBizRequ()
            requ.method = "RideRelationService.arrearRideList"
            requ.version = "1.0.0"
            val body = RequestSigner.toRequestBody(requ)
            try {
                UnionPayClient.getUnionPayService()
                        .arrearRideList(body)
                        .await()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } thenUI {
            // A null response, from a caught exception, reaches no view callback. Only a received
            // response leads to showArrearRides.
            it?.let { response ->
                response.getBizBean(UnPayBean::class.java)?.let { unpay ->
                    getView()?.showArrearRides(unpay)
                } ?: getView()?.showArrearRides(UnPayBean()) // no bean in the response: show an empty one
            }
        }
    }

    override fun payBackArrears(id:String,acc_no: String, trip_nos: List<String>) {
        getView()?.showLoading(true)
        GlobalScope.asyncWithLifecycle(lifecycleOwner = lifecycleOwner) {
            val bean = PayBean()
            bean.method = "RideRelationService.payBackArrearRide"
            bean.version = "1.0.0"
            bean.acc_no_show = acc_no
            bean.trip_nos = trip_nos
            bean.id = id
            // Here the body is built from signPayBean's output with an explicit JSON media type
            // instead of through toRequestBody.
            val body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    RequestSigner.signPayBean(bean))
            try {
                UnionPayClient.getUnionPayService()
                        .payBackArrearRide(body)
                        .await()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } thenUI {
            // A null response clears the loading indicator and shows an error; only a received
            // response is checked with isOk.
            it?.also {
                if (it.isOk) {
                    getView()?.showPaySuccess()
                } else {
                    getView()?.showError(it.messageInfo)
                }
            } ?: getView()?.apply {
                showLoading(false)
                showError("网络错误")
            }
        }
    }
}
