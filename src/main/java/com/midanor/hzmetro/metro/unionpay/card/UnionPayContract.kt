/*
 * Defines the view and presenter pair for settling unpaid rides with a bank card.
 * UnionPayPresenter implements the presenter and reports back through these view callbacks.
 */
package com.midanor.hzmetro.metro.unionpay.card

import com.midanor.hzmetro.base.BasePresenter
import com.midanor.hzmetro.base.BaseView
import com.midanor.hzmetro.metro.unionpay.bean.response.BankCardBean
import com.midanor.hzmetro.metro.unionpay.bean.response.UnPayBean

interface UnionPayContract {
    interface View2 : BaseView {
        fun showLoading(loading: Boolean)
        fun showArrearRides(bean: UnPayBean)
        fun showBankCards(cards: MutableList<BankCardBean>)
        fun showError(message: String?)
        fun showPaySuccess()
    }

    abstract class Presenter : BasePresenter<View2>() {
        abstract fun loadArrearRides()
        abstract fun loadBankCards()
        /**
         * UnionPayPresenter copies id, acc_no and trip_nos into PayBean's id, acc_no_show and
         * trip_nos fields before signing.
         */
        abstract fun payBackArrears(id:String,acc_no: String, trip_nos: List<String>)
    }
}
