/*
 * Builds the about screen in code rather than from a layout: a vertical, centered column with the
 * app name in 20sp text above the version prefixed with "V".
 */
package com.midanor.hzmetro.feature.user;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.base.AActivity;

/**
 * 关于我们: the app's name and version.
 */
public class AboutUsActivity extends AActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView name = new TextView(this);
        name.setText(R.string.app_name);
        name.setTextSize(20);
        TextView version = new TextView(this);
        // getVersion comes from AActivity; a version of 1.2.0 shows as "V1.2.0".
        version.setText("V" + getVersion());
        layout.addView(name);
        layout.addView(version);
        setContentView(layout);
    }
}
