/*
 * Declares two click callbacks, cancleOnClick and sureOnClick, each given the clicked View.
 */
package com.midanor.hzmetro.dialog;

import android.view.View;

public interface MyDialogOnClick {
    void cancleOnClick(View view);

    void sureOnClick(View view);
}
