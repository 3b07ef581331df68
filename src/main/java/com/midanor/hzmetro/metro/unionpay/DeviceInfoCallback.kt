/*
 * Result handler for the device-info report that ignores every response, null included.
 */
package com.midanor.hzmetro.metro.unionpay

import com.midanor.hzmetro.data.sign.bean.BaseBizResponse

object DeviceInfoCallback : (BaseBizResponse?) -> Unit {
    override fun invoke(resp: BaseBizResponse?) {
        //DO NOTHING
    }

}
