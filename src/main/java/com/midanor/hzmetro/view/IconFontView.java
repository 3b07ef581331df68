/*
 * Adds nothing to TextView: each constructor passes straight to TextView's, so how the icon looks
 * depends on the text and typeface it is given.
 */
package com.midanor.hzmetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shows an icon given as text (R.string.iconfont_*).
 */
public class IconFontView extends TextView {

    public IconFontView(Context context) {
        super(context);
    }

    public IconFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconFontView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
