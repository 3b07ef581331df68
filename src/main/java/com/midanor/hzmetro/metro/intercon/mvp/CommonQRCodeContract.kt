/*
 * MVP contract for the ride code screen. The view shows loading, opens H5 pages and receives
 * success or failure results, while the presenter fetches and refreshes the code. The presenter is
 * typed on BaseView, not View.
 */
package com.midanor.hzmetro.metro.intercon.mvp

import com.midanor.hzmetro.base.BasePresenter
import com.midanor.hzmetro.base.BaseView
import com.midanor.hzmetro.metro.bean.CodeResult

/**
 * 支付宝乘车码
 */
interface CommonQRCodeContract{
    interface View : BaseView {
        fun turnH5(url: String)
        fun showLoadingDialog(isShowLoading: Boolean)
        fun generateCodeSuccess(result : CodeResult)
        fun generateCodeFail(result: CodeResult)
    }

    abstract class AbstractPresenter : com.midanor.hzmetro.base.BasePresenter<BaseView>() {
        abstract fun  getQRCode()
        abstract fun  refreshQrCode(time: Int)
    }
}
