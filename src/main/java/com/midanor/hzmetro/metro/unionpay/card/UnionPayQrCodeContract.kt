/*
 * Contract between a QR-code view and its presenter, which shows codes or messages tagged with a
 * type.
 */
package com.midanor.hzmetro.metro.unionpay.card

import com.midanor.hzmetro.base.BasePresenter
import com.midanor.hzmetro.base.BaseView
import com.midanor.hzmetro.metro.unionpay.bean.response.UnionPayQrCodeResp

interface UnionPayQrCodeContract {

    interface QrCodeView : BaseView {
        fun showQrCode(bean: UnionPayQrCodeResp.QrCodeBean, type: Int)

        /**
         * The type is nullable here, unlike in showQrCode, so a message may carry no type.
         */
        fun showMessage(message: String, type: Int?)

        fun setLoading(state: Boolean)

        fun setButtonEnabled(enabled: Boolean)
    }

    abstract class QrCodePresenter : BasePresenter<QrCodeView>()

}
