package com.midanor.hzmetro.dialog;

import android.app.Activity;
import android.view.View;

/**
 * Prompt with a title, a message and sure/cancel buttons (one button when type is 1), reporting
 * the taps to a MyDialogOnClick. The dialog itself is ConfirmDialog.
 */
public class MyDialog extends ConfirmDialog {

    public MyDialog(Activity activity, int type, String title, String message, final MyDialogOnClick onClick) {
        super(activity, type, title, message, new DialogClickListener() {
            @Override
            public void onConfirm(View view) {
                onClick.sureOnClick(view);
            }

            @Override
            public void onCancel(View view) {
                onClick.cancleOnClick(view);
            }
        });
    }
}
