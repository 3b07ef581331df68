/*
 * Supplies Xuzhou's QR-code values to BaseQRCodeTools as a singleton, returning card type 9 and
 * itself from getTools().
 */
package com.midanor.hzmetro.metro.xuzhou.toola

import com.midanor.hzmetro.metro.intercon.bsae.BaseQRCodeTools

/**
 * 徐州城市的扫码相关参数
 */
object XuZhouTools : BaseQRCodeTools() {

    /**
     * Same literal as returnUrl(); keep both in step.
     */
    const val RETURN_URL = "xzmetro://"

    /**
     * Same literal as targetOrgId(); keep both in step.
     */
    const val TARGET_ORGID = "xuzhou_metro"

    // 城市ID
    override fun targetOrgId(): String = "xuzhou_metro"

    // 返回跳转url
    override fun returnUrl(): String = "xzmetro://"

    // 卡类型
    override fun getCardType(): Int = 9

    // 当前QrcodeTools对象
    override fun getTools(): BaseQRCodeTools = this
}
