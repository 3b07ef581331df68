/*
 * Defines the view and presenter pair for a bank card list screen with unbinding, plus a CardView
 * and CardPresenter pair that adds no members.
 */
package com.midanor.hzmetro.metro.unionpay.card

import com.midanor.hzmetro.base.BasePresenter
import com.midanor.hzmetro.base.BaseView
import com.midanor.hzmetro.metro.unionpay.bean.response.BankCardBean

interface BankCardContract {
    interface View2 : BaseView {
        fun showLoading(loading: Boolean)
        fun showBankCards(cards: List<BankCardBean>)
        fun showError(message: String)
        fun showEmpty()
        fun onComplete()
    }

    /**
     * Binds BasePresenter's type parameter to View2, so this presenter only drives views
     * implementing View2.
     */
    abstract class Presenter : BasePresenter<View2>() {
        abstract fun loadBankCards()
        abstract fun unbindCard(bankCardBean: BankCardBean)
    }

    interface CardView : BaseView

    abstract class CardPresenter : BasePresenter<CardView>()
}
