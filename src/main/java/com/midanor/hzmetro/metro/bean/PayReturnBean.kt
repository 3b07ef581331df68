/*
 * Holds a payment context string and extension JSON, both nullable.
 */
package com.midanor.hzmetro.metro.bean

/**
 * 支付开卡后的返回参数
 */
class PayReturnBean {
    var payContext: String? = null
    var extendJson: String? = null
}
