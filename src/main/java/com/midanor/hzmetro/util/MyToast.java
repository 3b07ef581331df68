/*
 * Builds a Toast whose content is the app's custom toast layout with the given text in its tv_txt
 * TextView; the caller still has to call show() on the returned toast.
 */
package com.midanor.hzmetro.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.midanor.hzmetro.R;

public class MyToast extends Toast {
    public MyToast(Context context) {
        super(context);
    }

    public static MyToast makeText(Context context, CharSequence text, int duration) {

        MyToast toast = new MyToast(context);
        // Inflated with a null parent because the toast window supplies the container.
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);

        TextView textView = (TextView) inflate.findViewById(R.id.tv_txt);
        textView.setText(text);

        toast.setView(inflate);
        toast.setDuration(duration);

        return toast;
    }
}
