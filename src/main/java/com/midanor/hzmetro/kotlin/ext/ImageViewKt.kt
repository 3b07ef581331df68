/*
 * Loads an image URL into the view with Glide, using the view's own context.
 */
package com.midanor.hzmetro.kotlin.ext

import android.widget.ImageView
import com.bumptech.glide.Glide

fun ImageView.loadUrl(url : String) {
    Glide.with(this.context).load(url).into(this)
}
