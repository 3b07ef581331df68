/*
 * Listener contract that receives an activity's request code, result code and result Intent.
 */
package com.midanor.hzmetro.jsbridge;

import android.content.Intent;

public interface IActivityResult {
    void onResult(int requestCode, int resultCode, Intent data);
}
