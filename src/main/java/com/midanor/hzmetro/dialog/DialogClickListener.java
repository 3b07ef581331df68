/*
 * Callbacks that ConfirmDialog invokes after dismissing itself, one per button.
 */
package com.midanor.hzmetro.dialog;

import android.view.View;

public interface DialogClickListener {
    void onConfirm(View view);

    void onCancel(View view);
}
