/*
 * Glide shortcuts that load a URL into an ImageView, bound either to a given Context or to the
 * view's own context.
 */
package com.midanor.hzmetro.kotlin.extension

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide

fun Context.loadImage(url: String, iv: ImageView) {
    Glide.with(this).load(url).into(iv)
}

fun ImageView.loadUrl(url: String) {
    Glide.with(this.context).load(url).into(this)
}
