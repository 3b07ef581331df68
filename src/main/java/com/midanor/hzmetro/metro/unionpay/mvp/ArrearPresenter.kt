/*
 * Implements the arrears presenter. Each operation builds a request naming a gateway method and
 * version 1.0.0 and posts it through the shared service. The call runs in a coroutine bound to the
 * lifecycle owner, and the result is handled on the UI thread through thenUI. Exceptions are
 * caught inside the background block and turned into null, so the UI step decides what the view
 * sees. The view is nullable, so callbacks are skipped when no view is attached. The three
 * operations share no state besides the lifecycle owner.
 */
package com.midanor.hzmetro.metro.unionpay.mvp

import android.arch.lifecycle.LifecycleOwner
import com.midanor.hzmetro.data.sign.ConvertUtils
import com.midanor.hzmetro.data.sign.RetrofitManager
import com.midanor.hzmetro.kotlin.extension.asyncWithLifecycle
import com.midanor.hzmetro.kotlin.extension.thenUI
import com.midanor.hzmetro.metro.unionpay.bean.request.EmptyBizRequ
import com.midanor.hzmetro.metro.unionpay.bean.request.PayBean
import com.midanor.hzmetro.metro.unionpay.bean.response.BankCardBean
import com.midanor.hzmetro.metro.unionpay.bean.response.UnPayBean
import kotlinx.coroutines.GlobalScope
import okhttp3.MediaType
import okhttp3.RequestBody

class ArrearPresenter(lifecycleOwner: LifecycleOwner):ArrearContract.AbstractPresenter() {

    /**
     * This owner is passed to every asyncWithLifecycle call so that the background work is tied to
     * that lifecycle.
     */
    var  lifecycleOwner:LifecycleOwner

    init {
        this.lifecycleOwner = lifecycleOwner
    }


    override fun getArrearList() {
        GlobalScope.asyncWithLifecycle(lifecycleOwner){
            var emptyBizRequ = EmptyBizRequ()
            // getUnPayList posts to the shared gateway path, so this name alone selects the
            // arrears query.
            emptyBizRequ.method = "RideRelationService.arrearRideList"
            emptyBizRequ.version = "1.0.0"
            val convert2json = ConvertUtils.createRequestBody(emptyBizRequ)
            // A failed request yields null rather than throwing, so thenUI still runs with a null
            // value.
            val data = try {
                RetrofitManager.getUnionPayService().getUnPayList(convert2json).await()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            data
        } .thenUI {
            // A null response means the request threw, and then the view gets no callback at all.
            // A response whose payload cannot be read as UnPayBean still produces a callback, with
            // an empty bean.
            it?.let { response ->
                response.getBizBean(UnPayBean::class.java)?.let {
                    view?.getArrearListSuccess(
                            it
                    )
                    return@thenUI
                }
                // no usable payload: report an empty list
                view?.getArrearListSuccess(UnPayBean())
            }
        }
    }

    override fun getBankCardList() {
        GlobalScope.asyncWithLifecycle(lifecycleOwner){
            var emptyBizRequ = EmptyBizRequ()
            emptyBizRequ.method = "UserBankCardService.userBankCardList"
            emptyBizRequ.version = "1.0.0"
            val convert2json = ConvertUtils.createRequestBody(emptyBizRequ)
            val data = try {
                RetrofitManager.getUnionPayService().getBankCardList(convert2json).await()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            data
        } .thenUI {
            // No view callback fires when the request fails or getBizList gives null, because this
            // contract has no error method for the card list.
            it?.let { response ->
                response.getBizList(BankCardBean::class.java)?.let { list ->
                    view?.getBankCardListSuccess(
                            list
                    )
                }
            }
        }
    }


    override fun pay(id: String, acc_no: String,
                     trip_nos: MutableList<String>) {
        // Loading is turned on before the request, but this presenter never turns it off. The
        // view's paySuccess and payFail handlers are left to hide it.
        view?.showLoadingDialog(true)
        // The background block writes this value and thenUI reads it after that block has
        // finished, which is how the caught exception's message reaches payFail.
        var errorMessage = ""
        GlobalScope.asyncWithLifecycle(lifecycleOwner){
            val payBean = PayBean()
            payBean.method = "RideRelationService.payBackArrearRide"
            payBean.version = "1.0.0"
            payBean.acc_no_show = acc_no
            payBean.trip_nos = trip_nos
            payBean.id = id
            // Unlike the other calls, this body is built by hand from the JSON string with an
            // explicit UTF-8 JSON media type.
            var body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    ConvertUtils.convert2json(payBean)
            )
            val data = try {
                RetrofitManager.getUnionPayService().payList(body).await()
            } catch (e: Exception) {
                e.printStackTrace()
                // A null exception message becomes an empty string, so payFail can receive "".
                errorMessage = e.message ?: ""
                null
            }
            data
        } .thenUI {
            // A non-ok response reaches payFail with the server's message; a thrown request gives
            // null and reaches payFail with the exception's message.
            if (it == null) {
                view?.payFail(errorMessage)
            }
            it?.let { response ->
                if (response.isOk()) {
                    view?.paySuccess()
                } else{
                    view?.payFail(response.getMessageInfo())
                }
            }
        }
    }


}
