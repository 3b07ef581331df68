/*
 * Tests for zero length through TextUtils.isEmpty, and the toast helper in this package calls it.
 */
package com.midanor.hzmetro.kotlin.ext

import android.text.TextUtils

fun CharSequence.isEmpty(): Boolean{
    return TextUtils.isEmpty(this)
}
