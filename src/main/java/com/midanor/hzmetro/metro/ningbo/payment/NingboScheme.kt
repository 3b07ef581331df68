/*
 * Singleton pay launcher whose overrides supply a fixed card type and the nbmetro return URL.
 */
package com.midanor.hzmetro.metro.ningbo.payment

import com.midanor.hzmetro.metro.intercon.payment.InterconPayLauncher

object NingboScheme : InterconPayLauncher() {
    override fun getCardType(): Int = code

    override fun getReturnUrl(): String = "nbmetro://"

    private var code = 4
}
