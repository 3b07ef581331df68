/*
 * Privacy settings screen with two rows: one opens the hosted privacy policy page in the app's web
 * activity, the other opens the permission status screen.
 */
package com.midanor.hzmetro.feature.privacy;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.midanor.hzmetro.MyWebActicvty;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.base.AActivity;

public class PrivacySettingActivity extends AActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Like the permission screen, this requires a "title" extra in the starting intent;
        // without extras, getExtras() is null.
        setContentLayout2Title(R.layout.activity_privacy_setting, getIntent().getExtras().getString("title"), BIND_AUTO_CREATE, "");
        findViewById(R.id.ll_permission).setOnClickListener(this);
        findViewById(R.id.rl_privacy).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_privacy) {
            MyWebActicvty.startWebActivity(this, "https://oss.metro-app.example/h5/privacy.html");
        } else if (view.getId() == R.id.ll_permission){
            Intent intent = new Intent(this, PermissionSettingActivity.class);
            // PermissionSettingActivity reads this "title" extra in onCreate, so it must be set
            // before starting.
            intent.putExtra("title", getString(R.string.auth_manager_title));
            startActivity(intent);
        }
    }

}
