/*
 * Card presenter that holds a lifecycle owner and adds nothing to its base class.
 */
package com.midanor.hzmetro.metro.unionpay.card

import android.arch.lifecycle.LifecycleOwner

class BankCardManagePresenter(private var lifecycleOwner: LifecycleOwner) : BankCardContract.CardPresenter() {

}
