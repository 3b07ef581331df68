/*
 * Builds its three children in code in a horizontal row, centred vertically. The title takes its
 * own width, the right description takes all the width left over, and the icon comes last. Text
 * and icon are read once from the layout attributes; after that the setters replace them.
 */
package com.midanor.hzmetro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tappable row: a title on the left, a description on the right and an icon after it. The title
 * comes from android:text, the icon from android:src.
 */
public class PersonalEntryView extends LinearLayout {

    private final TextView tvTitle;
    private final TextView tvRight;
    private final ImageView ivIcon;

    public PersonalEntryView(Context context) {
        this(context, null);
    }

    public PersonalEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        tvTitle = new TextView(context);
        tvRight = new TextView(context);
        tvRight.setGravity(Gravity.END);
        ivIcon = new ImageView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.src});
        tvTitle.setText(a.getText(0));
        ivIcon.setImageDrawable(a.getDrawable(1));
        a.recycle();
        addView(tvTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Zero width with weight 1 lets this text fill the space between title and icon, and END
        // gravity pushes it against the icon.
        addView(tvRight, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(ivIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public String getRightDes() {
        return tvRight.getText().toString();
    }

    public void setRightDes(String des) {
        tvRight.setText(des);
    }

    /**
     * The watcher fires on every setRightDes call.
     */
    public void addRightTextChangedListener(TextWatcher watcher) {
        tvRight.addTextChangedListener(watcher);
    }

    public void setIsShowIcon(boolean show) {
        // GONE frees the icon's space, so the description reaches the end of the row.
        ivIcon.setVisibility(show ? VISIBLE : GONE);
    }
}
