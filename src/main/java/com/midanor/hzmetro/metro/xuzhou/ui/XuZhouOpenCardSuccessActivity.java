/*
 * Success screen that reuses CommSuccessActivity and reports card type 9 through cardTpye.
 */
package com.midanor.hzmetro.metro.xuzhou.ui;

import com.midanor.hzmetro.metro.intercon.ui.CommSuccessActivity;

public class XuZhouOpenCardSuccessActivity extends CommSuccessActivity {

    @Override
    public int cardTpye() {
        return 9;
    }
}
