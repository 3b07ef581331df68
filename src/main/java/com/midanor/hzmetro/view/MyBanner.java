/*
 * A plain subclass of the library's Banner: each constructor hands its arguments to the matching
 * Banner constructor, and nothing is overridden.
 */
package com.midanor.hzmetro.view;

import android.content.Context;
import android.util.AttributeSet;

import com.youth.banner.Banner;

/**
 * The banner at the head of the theme-activity list.
 */
public class MyBanner extends Banner {

    public MyBanner(Context context) {
        super(context);
    }

    public MyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
