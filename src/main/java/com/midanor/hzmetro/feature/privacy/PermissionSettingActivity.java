/*
 * Shows whether the storage, coarse location, phone state and camera permissions are granted, and
 * sends the user to the system settings page to change them. onCreate reads each permission
 * through isGranted and colors its status label grey with 已授权 when granted or blue with 未授权 when
 * not. All four rows share one click handler, which ignores which row was tapped. Labels are set
 * only in onCreate, so nothing here refreshes them when the user comes back from settings.
 */
package com.midanor.hzmetro.feature.privacy;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.base.AActivity;

public class PermissionSettingActivity extends AActivity implements View.OnClickListener {

    private static final String SD_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String LOCATION_PERMISSION = Manifest.permission.ACCESS_COARSE_LOCATION;
    private static final String PHONE_PERMISSION = Manifest.permission.READ_PHONE_STATE;
    private static final String CAMERA_PERMISSION = Manifest.permission.CAMERA;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an extras bundle with a "title" string, as PrivacySettingActivity sends; with no
        // extras at all, getExtras() returns null and this line throws.
        setContentLayout2Title(R.layout.activity_permisson_setting
                , getIntent().getExtras().getString("title")
                , BIND_AUTO_CREATE, "");

        TextView camera = (TextView) findViewById(R.id.tv_camera_status);
        TextView location = (TextView) findViewById(R.id.tv_location_status);
        TextView sd = (TextView) findViewById(R.id.tv_sd_content);
        TextView phone= (TextView) findViewById(R.id.tv_phone_status);

        sd.setTextColor(getResources().getColor(isGranted(SD_PERMISSION) ? R.color.permission_text_grey : R.color.permission_text_blue));
        sd.setText(isGranted(SD_PERMISSION) ? "已授权" : "未授权");

        location.setTextColor(getResources().getColor(isGranted(LOCATION_PERMISSION) ?R.color.permission_text_grey : R.color.permission_text_blue));
        location.setText(isGranted(LOCATION_PERMISSION) ?"已授权" : "未授权");

        phone.setTextColor(getResources().getColor(isGranted(PHONE_PERMISSION) ?R.color.permission_text_grey : R.color.permission_text_blue));
        phone.setText(isGranted(PHONE_PERMISSION) ?"已授权" : "未授权");

        // Same mapping as the other rows, written with the condition negated: not granted gives
        // blue and 未授权.
        camera.setTextColor(getResources().getColor(!isGranted(CAMERA_PERMISSION) ? R.color.permission_text_blue : R.color.permission_text_grey));
        camera.setText(!isGranted(CAMERA_PERMISSION) ? "未授权" : "已授权");

        findViewById(R.id.rl_sd_permission).setOnClickListener(this);
        findViewById(R.id.rl_location_permission).setOnClickListener(this);
        findViewById(R.id.rl_phone_permission).setOnClickListener(this);
        findViewById(R.id.rl_camera_permission).setOnClickListener(this);
    }

    /**
     * True only for PERMISSION_GRANTED; ContextCompat returns PERMISSION_DENIED otherwise.
     */
    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) ==  PackageManager.PERMISSION_GRANTED;
    }

    // Opens the system settings page of this app, where permissions can be changed
    @Override
    public void onClick(View view) {
        Intent localIntent = new Intent();
        // Same action as Settings.ACTION_APPLICATION_DETAILS_SETTINGS; the package URI built below
        // picks this app's own details page.
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(localIntent);
    }
}
