/*
 * Activity helpers for toasts, typed view lookup, and starting an activity by its type with
 * optional extras.
 */
package com.midanor.hzmetro.kotlin.extension

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.annotation.UiThread
import android.view.View
import android.widget.Toast

@UiThread
fun Activity.showToast(msg: String, duration: Int = Toast.LENGTH_LONG) {
    msg.run {
        // Inside run, this refers to the message, so the Activity has to be named with
        // this@showToast; empty text shows nothing.
        if (!msg.isEmpty()) Toast.makeText(this@showToast, msg, duration).show()
    }
}

fun <T : View?> Activity.findView(id:Int): T {
    return findViewById<T>(id) as T
}

// inline + reified 让泛型参数 T 可作为具体类型使用
inline fun <reified T : Activity> Activity.jump(bundle: Bundle? = null) {
    val intent = Intent(this, T::class.java)
    if (bundle != null) {
        intent.putExtras(bundle)
    }
    startActivity(intent)
}
