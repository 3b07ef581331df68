/*
 * Shows a toast from an Activity, using LENGTH_LONG by default, and skips an empty message.
 */
package com.midanor.hzmetro.kotlin.ext

import android.app.Activity
import android.support.annotation.UiThread
import android.widget.Toast

@UiThread
fun Activity.showToast(msg: String, duration: Int = Toast.LENGTH_LONG){
    if(!msg.isEmpty()){
        Toast.makeText(this, msg, duration).show()
    }
}
