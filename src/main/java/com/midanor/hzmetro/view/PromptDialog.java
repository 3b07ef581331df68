package com.midanor.hzmetro.view;

import android.app.Activity;
import android.view.View;

import com.midanor.hzmetro.dialog.ConfirmDialog;
import com.midanor.hzmetro.dialog.DialogClickListener;

/**
 * Prompt with a title and a message: type 1 shows only the sure button (a notice, or an update
 * that can't be refused), any other type sure and cancel. Taps go to a PromptDialogOnClick. The
 * dialog itself is ConfirmDialog.
 */
public class PromptDialog extends ConfirmDialog {

    public PromptDialog(Activity activity, int type, String title, String message, final PromptDialogOnClick onClick) {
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
