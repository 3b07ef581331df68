/*
 * Error-level logging from any object; a null message is logged as the text null.
 */
package com.midanor.hzmetro.kotlin.extension

import android.util.Log

/**
 * 全局扩展 Object
 */
fun <T : Any> T.logger(tag: String, msg: String?) {
    Log.e(tag, msg.toString())
}

fun <T : Any> T.logger(msg: String?) {
    Log.e(this.javaClass.simpleName, msg.toString())
}
