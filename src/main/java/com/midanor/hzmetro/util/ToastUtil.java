package com.midanor.hzmetro.util;

import android.widget.Toast;

import com.midanor.hzmetro.MetroApplication;

/**
 * Short toasts through the application context, so callers need no Context.
 */
public class ToastUtil {

    public static void shortShow(String msg) {
        Toast.makeText(MetroApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String msg) {
        shortShow(msg);
    }
}
