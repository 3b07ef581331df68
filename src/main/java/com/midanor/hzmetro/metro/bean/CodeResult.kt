/*
 * Carries the outcome of producing a code: an optional bitmap, a success flag, error details and
 * an extra data string.
 */
package com.midanor.hzmetro.metro.bean

import android.graphics.Bitmap

class CodeResult {
    var bitmap: Bitmap? = null
        get() = field
        set(bitmap) {
            field = bitmap
        }

    var isSuccess: Boolean = false
    var errorMsg: String? = null
    var errorCode: String? = null

    var insideData: String? = null

    /**
     * Every field is printed, and a null bitmap shows as "null".
     */
    override fun toString(): String {
        return "CodeResult(bitmap=$bitmap, isSuccess=$isSuccess, errorMsg=$errorMsg, errorCode=$errorCode, insideData=$insideData)"
    }


}
