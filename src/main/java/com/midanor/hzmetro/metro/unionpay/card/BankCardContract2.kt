package com.midanor.hzmetro.metro.unionpay.card

import com.midanor.hzmetro.base.BasePresenter
import com.midanor.hzmetro.base.BaseView

/**
 * The card view adds nothing to BaseView, and the presenter is bound to it.
 */
interface BankCardContract2 {

    interface CardView : BaseView

    abstract class CardPresenter : BasePresenter<CardView>()

}
