package com.midanor.hzmetro.metro.shanghai.tools

import com.midanor.hzmetro.metro.intercon.bsae.BaseQRCodeTools

object ShangHaiTools : BaseQRCodeTools() {
    /**
     * Nothing shown assigns this private var, so getCardType returns 2.
     */
    private var cardType = 2
    const val RETURN_URL = "hzmetro://"
    const val TARGET_ORGID = "shanghai_metro"

    override fun getTools(): BaseQRCodeTools {
        return this
    }

    override fun returnUrl(): String {
        return RETURN_URL
    }

    override fun targetOrgId(): String {
        return TARGET_ORGID
    }

    override fun getCardType(): Int {
        return cardType
    }
}
