/*
 * Defines the union pay QR code contract. getCode is the presenter's entry point. The view
 * receives either a QR code bean with an index, or an error message with an optional code. The
 * view also stores and reports a card-click flag and toggles a loading dialog.
 */
package com.midanor.hzmetro.metro.unionpay.mvp

import com.midanor.hzmetro.base.BasePresenter
import com.midanor.hzmetro.base.BaseView
import com.midanor.hzmetro.metro.unionpay.bean.response.UnionPayQrCodeResp

interface UnionPayQrCodeContract {
    interface UnionPayView : BaseView {
        fun getUnionPayQRCodeSuccess(qrCode: UnionPayQrCodeResp.QrCodeBean, index: Int)
        /**
         * errCode is nullable, so failures may arrive with no code.
         */
        fun getUnionPayQRCodeFail(errMsg: String, errCode: Int?)
        fun setUnionPayQrCodeStatus(isCardClick: Boolean)
        fun getUnionPayQrCodeStatus(): Boolean
        fun showLoadingDialog(isShowLoading: Boolean)
    }

    abstract class AbstractPresenter : BasePresenter<UnionPayView>() {
        abstract fun getCode()
    }
}
