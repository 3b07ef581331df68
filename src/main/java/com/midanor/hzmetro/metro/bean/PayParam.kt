/*
 * Groups the target IDs, payment channel and type, return URL, payment info ID and card type.
 */
package com.midanor.hzmetro.metro.bean

/**
 * 支付开卡参数
 */
class PayParam {
    var targetOrgID: String? = null
    var targetUserID: String? = null
    var payChannel: String? = null
    var payType: String? = null
    var returnUrl: String? = null
    var payInfoID: String? = null
    var cardType: String? = null

    /**
     * Lists all seven fields in declaration order, which helps when logging a request before it is
     * sent.
     */
    override fun toString(): String {
        return "PayParam(targetOrgID=$targetOrgID, targetUserID=$targetUserID, payChannel=$payChannel, payType=$payType, returnUrl=$returnUrl, payInfoID=$payInfoID, cardType=$cardType)"
    }


}
