/*
 * Pairs the bank card screen's view callbacks with its presenter: listing cards and unbinding one.
 * Results, errors and loading state are reported back through the view.
 */
package com.midanor.hzmetro.metro.unionpay.mvp

import com.midanor.hzmetro.base.BasePresenter
import com.midanor.hzmetro.base.BaseView
import com.midanor.hzmetro.metro.unionpay.bean.response.BankCardBean

interface BankCardContract {

    interface BankCardView : BaseView {

        fun getBankCardListSuccess(list: List<BankCardBean>)

        /**
         * This is the view's single error callback, and it takes a non-null message.
         */
        fun error(msg: String)

        fun deleteBankCardSuccess()

        fun setDefaultBankCardSuccess()

        fun showLoadingDialog(isShowLoading: Boolean)

    }

    abstract class AbstractPresenter : BasePresenter<BankCardView>(){

        abstract fun unBindBankCard(bankCardBean: BankCardBean)

        abstract fun getBankCardList()

    }


}
