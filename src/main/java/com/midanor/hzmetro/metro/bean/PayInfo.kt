/*
 * Adds a payment list to the origin and target fields it inherits from RegInfo.
 */
package com.midanor.hzmetro.metro.bean

class PayInfo : RegInfo() {

    var payList: List<PayObject>? = null

}
