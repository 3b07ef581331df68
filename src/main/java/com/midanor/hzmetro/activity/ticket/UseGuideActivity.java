/*
 * Deprecated screen that shows the use-guide layout with its title through the base activity's
 * content helper.
 */
package com.midanor.hzmetro.activity.ticket;

import android.os.Bundle;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.base.AActivity;

/**
 * 使用指南（已过期）
 */
@Deprecated
public class UseGuideActivity extends AActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout2Title(R.layout.activity_use_guide, "使用指南", 1, "");
    }

}
