/*
 * Null-safe emptiness checks through TextUtils; notEmpty runs its block only for a non-empty
 * string.
 */
package com.midanor.hzmetro.kotlin.extension

import android.text.TextUtils

// 将原方法当做扩展方法
fun CharSequence.isEmpty() = TextUtils.isEmpty(this)

fun String.notEmpty(block: (String) -> Unit) {
    if (!TextUtils.isEmpty(this)) block(this)
}
