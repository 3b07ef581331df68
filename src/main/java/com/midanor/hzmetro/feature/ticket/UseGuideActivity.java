/*
 * Shows a static guide screen, the activity_use_guide layout under a title bar with a hard-coded
 * title, with no other logic.
 */
package com.midanor.hzmetro.feature.ticket;

import android.os.Bundle;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.base.AActivity;

public class UseGuideActivity extends AActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout2Title(R.layout.activity_use_guide, "使用指南", 1, "");

    }

}
