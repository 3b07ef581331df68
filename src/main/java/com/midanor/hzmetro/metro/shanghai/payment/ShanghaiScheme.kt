/*
 * Singleton pay launcher whose overrides supply a fixed card type and the hzmetro return URL.
 */
package com.midanor.hzmetro.metro.shanghai.payment

import com.midanor.hzmetro.metro.intercon.payment.InterconPayLauncher

object ShanghaiScheme : InterconPayLauncher() {
    override fun getCardType(): Int = code

    override fun getReturnUrl(): String = "hzmetro://"

    private var code = 2
}
