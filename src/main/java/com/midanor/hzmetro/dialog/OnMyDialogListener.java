/*
 * A single callback that receives a caller-supplied tag and a flag for whether sure was chosen.
 */
package com.midanor.hzmetro.dialog;

public interface OnMyDialogListener {
    void onDialogClick(String fromTag, boolean sure);

}
