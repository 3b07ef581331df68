/*
 * Lists, sets as default and unbinds a user's bank cards through signed UnionPay service calls.
 * Each method builds a request bean with a method name and version and signs it with
 * RequestSigner. It then awaits the call in a lifecycle-bound background job, where any exception
 * becomes a null result. thenUI then reports the outcome to the view, which may be absent.
 */
package com.midanor.hzmetro.metro.unionpay.card

import android.arch.lifecycle.LifecycleOwner
import com.midanor.hzmetro.data.sign.RequestSigner
import com.midanor.hzmetro.data.sign.UnionPayClient
import com.midanor.hzmetro.kotlin.ext.asyncWithLifecycle
import com.midanor.hzmetro.kotlin.ext.thenUI
import com.midanor.hzmetro.metro.unionpay.bean.request.DefaultBankCardBean
import com.midanor.hzmetro.metro.unionpay.bean.request.EmptyBizRequ
import com.midanor.hzmetro.metro.unionpay.bean.response.BankCardBean
import kotlinx.coroutines.GlobalScope

class BankCardPresenter(private var lifecycleOwner: LifecycleOwner) : BankCardContract.Presenter() {

    /**
     * The view is handed an empty list when the call failed or the response carried no list.
     */
    override fun loadBankCards() {
        GlobalScope.asyncWithLifecycle(lifecycleOwner) {
            val requ = EmptyBizRequ().apply {
                method = "UserBankCardService.userBankCardList"
                version = "1.0.0"
            }
            val body = RequestSigner.toRequestBody(requ)
            try {
                UnionPayClient.getUnionPayService().userBankCardList(body).await()
            } catch (e: Exception) {
                e.printStackTrace()
                // A failed call yields null, which the thenUI block reads as no result instead of
                // letting the exception escape.
                null
            }
        }.thenUI {
            val bankCardList = ArrayList<BankCardBean>()
            it?.getBizList(BankCardBean::class.java)?.let { list -> bankCardList.addAll(list) }
            view?.showBankCards(bankCardList)
        }
    }

    /**
     * Loading is shown before the request, and the thenUI block clears it before looking at the
     * response.
     */
    fun setDefaultCard(bankCardBean: BankCardBean) {
        view?.showLoading(true)

        GlobalScope.asyncWithLifecycle(lifecycleOwner) {
            val requ = DefaultBankCardBean().apply {
                method = "UserBankCardService.userSetDefaultBankCard"
                version = "1.0.0"
                acc_no_show = bankCardBean.acc_no_show
                id = bankCardBean.id
            }
            val body = RequestSigner.toRequestBody(requ)
            try {
                UnionPayClient.getUnionPayService().userSetDefaultBankCard(body).await()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }.thenUI {
            view?.showLoading(false)
            // A null response or a missing boolean leaves the view with only the loading indicator
            // cleared.
            it?.getBizBean(Boolean::class.java)?.let { state ->
                if (state) {
                    view?.onComplete()
                } else {
                    view?.showError(it.messageInfo)
                }
            }
        }
    }

    override fun unbindCard(bankCardBean: BankCardBean) {
        view?.showLoading(true)

        GlobalScope.asyncWithLifecycle(lifecycleOwner) {
            // This reuses DefaultBankCardBean and sends the same acc_no_show and id fields as
            // setDefaultCard.
            val requ = DefaultBankCardBean().apply {
                method = "UserBankCardService.unBindBankCard"
                version = "1.0.0"
                acc_no_show = bankCardBean.acc_no_show
                id = bankCardBean.id
            }
            val body = RequestSigner.toRequestBody(requ)
            try {
                UnionPayClient.getUnionPayService().unBindBankCard(body).await()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }.thenUI {
            view?.showLoading(false)
            // A null response from a failed call shows nothing beyond clearing loading, so only a
            // non-null response reaches the error paths.
            it?.let {
                it.getBizBean(Boolean::class.java)?.let { state ->
                    if (state) {
                        view?.onComplete()
                    } else {
                        view?.showError(it.messageInfo)
                    }
                } ?: view?.showError(it.messageInfo) // no boolean result: report the server message
            }
        }
    }
}
