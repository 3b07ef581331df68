/*
 * Result handler for the unregister call that ignores every response, null included.
 */
package com.midanor.hzmetro.metro.unionpay

import com.midanor.hzmetro.data.sign.bean.BaseBizResponse

object LogOutCallback : (BaseBizResponse?) -> Unit {
    override fun invoke(resp: BaseBizResponse?) {
        // NOTHING
    }

}
