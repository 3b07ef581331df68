/*
 * Passes the item view straight to BaseViewHolder and adds nothing of its own.
 */
package com.midanor.hzmetro.base;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public class BaseHolder extends BaseViewHolder  {
    public BaseHolder(View view) {
        super(view);
    }
}
