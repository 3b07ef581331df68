/*
 * Supplies Wenzhou's QR-code values to BaseQRCodeTools as a singleton, returning card type 6 and
 * itself from getTools().
 */
package com.midanor.hzmetro.metro.wenzhou.tools

import com.midanor.hzmetro.metro.intercon.bsae.BaseQRCodeTools

/**
 * 温州城市的扫码相关参数
 */
object WenZhouTools : BaseQRCodeTools() {

    /**
     * Same literal as returnUrl(); keep both in step.
     */
    const val RETURN_URL = "wzmetro://"

    /**
     * Same literal as targetOrgId(); keep both in step.
     */
    const val TARGET_ORGID = "wenzhou_metro"

    // 城市ID
    override fun targetOrgId(): String = "wenzhou_metro"

    // 返回跳转url
    override fun returnUrl(): String = "wzmetro://"

    // 卡类型
    override fun getCardType(): Int = 6

    // 当前QrcodeTools对象
    override fun getTools(): BaseQRCodeTools = this
}
