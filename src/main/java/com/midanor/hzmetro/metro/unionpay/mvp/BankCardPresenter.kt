/*
 * Fetches the user's bank card list, unbinds a card and sets a default card through the union pay
 * service. Each request builds a bean with a method name and version "1.0.0", turns it into a
 * request body and awaits the service on a background job bound to the lifecycle owner. Any
 * exception becomes a null response. The thenUI step then handles that null on the UI thread. Each
 * view call is skipped while the view is null.
 */
package com.midanor.hzmetro.metro.unionpay.mvp

import android.arch.lifecycle.LifecycleOwner

import com.midanor.hzmetro.data.sign.ConvertUtils
import com.midanor.hzmetro.data.sign.RetrofitManager
import com.midanor.hzmetro.kotlin.extension.asyncWithLifecycle
import com.midanor.hzmetro.kotlin.extension.thenUI
import com.midanor.hzmetro.metro.unionpay.bean.request.DefaultBankCardBean
import com.midanor.hzmetro.metro.unionpay.bean.request.EmptyBizRequ
import com.midanor.hzmetro.metro.unionpay.bean.response.BankCardBean

import kotlinx.coroutines.GlobalScope

class BankCardPresenter(var lifecycleOwner: LifecycleOwner) : BankCardContract.AbstractPresenter() {

    override fun getBankCardList() {
        GlobalScope.asyncWithLifecycle(lifecycleOwner) {
            val bankCard = EmptyBizRequ()
            bankCard.method = "UserBankCardService.userBankCardList"
            bankCard.version = "1.0.0"
            val body = ConvertUtils.createRequestBody(bankCard)
            try {
                RetrofitManager.getUnionPayService().getBankCardList(body).await()
            } catch (e: Exception) {
                e.printStackTrace()
                // Returning null hands the failure to thenUI as a missing response rather than
                // throwing.
                null
            }
        }.thenUI {
            // The view gets an empty list both when the request failed and when the server
            // returned no cards.
            val bankCardList = ArrayList<BankCardBean>()
            it?.getBizList(BankCardBean::class.java)?.let {
                bankCardList.addAll(it)
            }
            view?.getBankCardListSuccess(bankCardList)
        }
    }

    override fun unBindBankCard(bankCardBean: BankCardBean) {
        // The dialog opens before the job starts. The UI step closes it before checking the
        // response, so it also closes on failure.
        view?.showLoadingDialog(true)
        GlobalScope.asyncWithLifecycle(lifecycleOwner) {
            val defaultBankCardBean = DefaultBankCardBean()
            defaultBankCardBean.method = "UserBankCardService.unBindBankCard"
            defaultBankCardBean.version = "1.0.0"
            // Only the chosen card's id and acc_no_show are copied. The server identifies the card
            // by these.
            defaultBankCardBean.acc_no_show = bankCardBean.acc_no_show
            defaultBankCardBean.id = bankCardBean.id
            val body = ConvertUtils.createRequestBody(defaultBankCardBean)
            try {
                RetrofitManager.getUnionPayService().unbindCard(body).await()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }.thenUI {
            view?.showLoadingDialog(false)
            it?.let {
                // A true body reports deletion. A false or missing boolean reports the server
                // message. A null response only closes the dialog.
                it.getBizBean(Boolean::class.java)?.let { success ->
                    if (success) {
                        view?.deleteBankCardSuccess()
                    } else {
                        view?.error(it.messageInfo)
                    }
                } ?: view?.error(it.messageInfo)
            }
        }
    }

    fun setDefaultBankCard(bankCardBean: BankCardBean) {
        view?.showLoadingDialog(true)
        GlobalScope.asyncWithLifecycle(lifecycleOwner) {
            val defaultBankCardBean = DefaultBankCardBean()
            defaultBankCardBean.method = "UserBankCardService.userSetDefaultBankCard"
            defaultBankCardBean.version = "1.0.0"
            defaultBankCardBean.acc_no_show = bankCardBean.acc_no_show
            defaultBankCardBean.id = bankCardBean.id
            val body = ConvertUtils.createRequestBody(defaultBankCardBean)
            try {
                RetrofitManager.getUnionPayService().setDefaultBankCard(body).await()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }.thenUI {
            view?.showLoadingDialog(false)
            it?.let {
                // Unlike unbind, a missing boolean here triggers no callback. Only an explicit
                // false reports the server message.
                it.getBizBean(Boolean::class.java)?.let { success ->
                    if (success) {
                        view?.setDefaultBankCardSuccess()
                    } else {
                        view?.error(it.messageInfo)
                    }
                }
            }
        }
    }

}
