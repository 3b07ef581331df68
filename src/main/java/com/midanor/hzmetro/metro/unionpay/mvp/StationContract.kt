/*
 * Declares the station screen contract: a view that can toggle a loading dialog, and a presenter
 * that must provide getStations.
 */
package com.midanor.hzmetro.metro.unionpay.mvp

import com.midanor.hzmetro.base.BasePresenter
import com.midanor.hzmetro.base.BaseView

interface StationContract {
    interface StationView : BaseView {
        fun showLoadingDialog(isShowLoading: Boolean)
    }

    abstract class AbstractPresenter : BasePresenter<StationView>() {
        abstract fun getStations()
    }
}
