/*
 * Shortcuts that set a view's visibility: gone removes it from layout, while invisible keeps its
 * space.
 */
package com.midanor.hzmetro.kotlin.extension

import android.view.View

fun View.visiable() {
    this.visibility = View.VISIBLE
}

fun View.gone() {
    this.visibility = View.GONE
}

fun View.invisible() {
    this.visibility = View.INVISIBLE
}
