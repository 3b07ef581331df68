/*
 * Hosts a single web fragment in the layout content container. It reads its title and location
 * flag from the launching intent or, after recreation, from the saved state. Intent extras are
 * passed unchanged as the fragment's arguments, so the fragment reads the same string keys. When
 * the location flag is "1" the activity asks for fine-location permission. Back presses and
 * activity results are forwarded to the fragment and its web control.
 */
package com.midanor.hzmetro.jsbridge.view;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.midanor.hzmetro.R;

public class BwtWebViewActivity extends AppCompatActivity {
    private BwtWebViewFragment mFragment;
    private boolean mNeedLocation = false;
    private String mTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jsbridge_activity_web);
        parseParams(savedInstanceState);
        initFragment();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", mTitle);
        // The flag is stored as the string "1" or "0" so that parseParams can read it back with
        // the same comparison it uses for intent extras.
        outState.putString("needlocation", mNeedLocation ? "1" : "0");
    }

    private void parseParams(@Nullable Bundle savedInstanceState) {
        String needLocaion;
        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getString("title", "");
            needLocaion = savedInstanceState.getString("needlocation");
        } else {
            mTitle = getIntent().getStringExtra("title");
            needLocaion = getIntent().getStringExtra("needlocation");
        }
        // Only the exact string "1" enables location. Null, "0" or "true" leave it off.
        mNeedLocation = TextUtils.equals("1", needLocaion);
        if (mNeedLocation) {
            checkLocation();
        }
    }

    private void checkLocation() {
        int check = PermissionChecker.checkSelfPermission(this, ACCESS_FINE_LOCATION);
        if (check != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{ACCESS_FINE_LOCATION}, 0);
        }
    }

    private void initFragment() {
        // After recreation the fragment manager has already restored the fragment, so it is reused
        // instead of stacking a second one in the same container.
        if (getSupportFragmentManager().findFragmentById(R.id.layout_content) instanceof BwtWebViewFragment) {
            mFragment = (BwtWebViewFragment) getSupportFragmentManager().findFragmentById(R.id.layout_content);
            return;
        }
        mFragment = new BwtWebViewFragment();
        mFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.layout_content, mFragment).commit();
    }

    @Override
    public void onBackPressed() {
        if (mFragment != null) {
            mFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // mFragment is always set by initFragment during onCreate, so results can go straight to
        // the fragment's web control.
        mFragment.getWebControl().onResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
