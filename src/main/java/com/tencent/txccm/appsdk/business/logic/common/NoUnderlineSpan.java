/*
 * Clickable text spans drawn in a fixed blue with no underline; subclasses still supply the click
 * action.
 */
package com.tencent.txccm.appsdk.business.logic.common;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class NoUnderlineSpan extends ClickableSpan {
    @Override
    public void updateDrawState(TextPaint ds) {
        // No super call here, so ClickableSpan's default link colour and underline are replaced
        // entirely.
        ds.setColor(Color.parseColor("#0099EE"));
        ds.setUnderlineText(false);    //set to false to remove underline
    }
}
