package com.midanor.hzmetro.metro.ningbo.tools

import com.midanor.hzmetro.metro.intercon.bsae.BaseQRCodeTools

object NingBoTools : BaseQRCodeTools() {
    /**
     * Nothing shown assigns this private var, so getCardType returns 4.
     */
    private var cardType = 4
    const val RETURN_URL = "nbmetro://"
    const val TARGET_ORGID = "ningbo_metro"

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
