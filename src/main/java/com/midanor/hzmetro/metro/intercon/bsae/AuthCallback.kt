/*
 * Callback pair that a caller uses to show progress while authentication runs and to hide it when
 * authentication finishes.
 */
package com.midanor.hzmetro.metro.intercon.bsae

/**
 * 认证执行中， 认证完毕
 */
interface AuthCallback {
    fun loading()

    fun dismiss()
}
