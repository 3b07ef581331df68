/*
 * Callbacks for a prompt dialog's confirm and cancel clicks, each receiving the clicked view.
 */
package com.midanor.hzmetro.view;

import android.view.View;

public interface PromptDialogOnClick {

    void sureOnClick(View v);

    void cancleOnClick(View v);

}
