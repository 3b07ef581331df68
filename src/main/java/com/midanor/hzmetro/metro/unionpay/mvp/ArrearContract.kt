/*
 * Pairs the arrears screen's view callbacks with the presenter's operations: loading unpaid trips,
 * loading bank cards, and paying selected trips with a loading dialog shown.
 */
package com.midanor.hzmetro.metro.unionpay.mvp

import com.midanor.hzmetro.base.BasePresenter
import com.midanor.hzmetro.base.BaseView
import com.midanor.hzmetro.metro.unionpay.bean.response.BankCardBean
import com.midanor.hzmetro.metro.unionpay.bean.response.UnPayBean

/**
 * 欠费列表
 */
interface ArrearContract {

    interface ArrearView : BaseView {

        fun getArrearListSuccess(unPayBean: UnPayBean)

        fun paySuccess()

        /**
         * The message can be empty when a request threw without a message, or it can be the
         * server's message text.
         */
        fun payFail(msg: String?)

        fun showLoadingDialog(isShowLoading: Boolean)
        fun getBankCardListSuccess(list: MutableList<BankCardBean>)

    }


    abstract class AbstractPresenter : BasePresenter<ArrearView>(){

        abstract fun getArrearList()
        /**
         * trip_nos lists every trip settled in one payment. The presenter sends acc_no as the
         * request's acc_no_show field.
         */
        abstract fun pay(
            id: String,
            acc_no: String,
            trip_nos: MutableList<String>
        )
        abstract fun getBankCardList()
    }


}
