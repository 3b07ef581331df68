/*
 * Error-log helpers; a null msg is logged as the text null.
 */
package com.midanor.hzmetro.kotlin.ext

import android.util.Log

fun <T: Any> T.logErrorWithTag(tag: String, msg: String?){
    Log.e(tag, msg.toString())
}

fun <T: Any> T.logError(msg: String?){
    Log.e(this::class.java.simpleName, msg.toString())
}
