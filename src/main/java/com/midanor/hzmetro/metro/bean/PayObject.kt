/*
 * Describes one payment option; isBind uses the companion constants UnBind (0) or Bind (1).
 */
package com.midanor.hzmetro.metro.bean

class PayObject {
    var payInfoID = ""
    var payChannel = ""
    var payType = ""
    var isBind = UnBind
    var extendJson = ""
    var txHash = ""

    companion object {
        const val UnBind = 0
        const val Bind = 1
    }


}
