/*
 * Clickable text span drawn in fixed blue without underline; subclasses supply the click action.
 */
package com.tencent.txccm.appsdk.business.logic.common;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class LinkSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#0099EE"));
        ds.setUnderlineText(false);
    }
}
