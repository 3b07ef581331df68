/*
 * Builds toasts whose view is inflated from layout_toast, with the text placed in its tv_txt view;
 * makeText is the factory that sets this view and the duration.
 */
package com.midanor.hzmetro.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.midanor.hzmetro.R;

/**
 * 使用自定义布局的 toast
 */
public class CustomToast extends Toast {

    public CustomToast(Context context) {
        super(context);
    }

    public static CustomToast makeText(Context context, CharSequence text, int duration) {
        CustomToast toast = new CustomToast(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.layout_toast, null);
        TextView tv = (TextView) v.findViewById(R.id.tv_txt);
        tv.setText(text);
        toast.setView(v);
        // The duration is passed through unchanged, so it should be Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        toast.setDuration(duration);
        return toast;
    }
}
