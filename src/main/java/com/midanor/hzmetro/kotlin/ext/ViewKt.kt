/*
 * Shorthands that set a View to VISIBLE or to GONE.
 */
package com.midanor.hzmetro.kotlin.ext

import android.view.View

fun View.visible(){
    this.visibility = View.VISIBLE
}


fun View.gone(){
    this.visibility = View.GONE
}
