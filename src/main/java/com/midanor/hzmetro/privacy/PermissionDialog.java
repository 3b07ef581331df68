/*
 * Shows a centered permission dialog that cannot be cancelled; two switches decide whether to
 * request phone-state access and external-storage writes. The switch listeners keep two flags in
 * step with the switches. On agree it stores "key_permission" as true, collects the permissions
 * whose flags are on and, if there are any, requests them through AndPermission before dismissing.
 * Disagree only dismisses. The context must be an Activity, because it is cast for the request.
 */
package com.midanor.hzmetro.privacy;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.util.MySharedPreference;
import com.midanor.hzmetro.util.Tools;
import com.yanzhenjie.permission.AndPermission;

import java.util.HashMap;
import java.util.Map;

public class PermissionDialog extends Dialog implements View.OnClickListener {
    public static String TAG = "BasePermissionDialog";
    protected Context mContext;
    protected LinearLayout mLlRoot;
    protected TextView mTitle;
    protected TextView mDesc;
    protected TextView mDisagree;
    protected TextView mAgree;
    private SwitchButton switch_btn;
    private SwitchButton switch_btn2;

    /**
     * Both flags start true. If the user never toggles a switch, that permission is still
     * requested.
     */
    private boolean switchBtnStatus = true;
    private boolean switchBtnStatus2 = true;

    public PermissionDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        setContentView(R.layout.module_privacy_popdialog_permission);
        mLlRoot = (LinearLayout) findViewById(R.id.ll_root);
        mTitle = (TextView) findViewById(R.id.title);
        mDesc = (TextView) findViewById(R.id.tv_desc);
        mDisagree = (TextView) findViewById(R.id.btn_disagree);
        mAgree = (TextView) findViewById(R.id.btn_agree_apply);
        switch_btn = (SwitchButton) findViewById(R.id.switch_btn);
        switch_btn2 = (SwitchButton) findViewById(R.id.switch_btn2);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        windowDeploy(this, Gravity.CENTER, R.style.BwtCenterAlphaAnimation);

        switch_btn.setOnStatusListener(new SwitchButton.OnStatusListener() {
            @Override
            public void onOpen() {
                switchBtnStatus = true;
            }

            @Override
            public void onClose() {
                switchBtnStatus = false;
            }
        });

        switch_btn2.setOnStatusListener(new SwitchButton.OnStatusListener() {
            @Override
            public void onOpen() {
                switchBtnStatus2 = true;
            }

            @Override
            public void onClose() {
                switchBtnStatus2 = false;
            }
        });

        mAgree.setOnClickListener(this);
        mDisagree.setOnClickListener(this);
    }

    /**
     * Same sizing as the other dialogs: the smaller of the screen width and 300 dp in pixels.
     */
    protected void windowDeploy(Dialog dialog, int gravity, int animation) {
        Window window = dialog.getWindow();
        window.setWindowAnimations(animation);
        window.setBackgroundDrawableResource(R.drawable.module_privacy_bg_white);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        int width = dialog.getContext().getResources().getDisplayMetrics().widthPixels;
        wl.width = Math.min(width, Tools.dp2px(dialog.getContext(), 300.0F));
        wl.gravity = gravity;
        window.setAttributes(wl);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_agree_apply) {
            MySharedPreference.save("key_permission", true);
            // Keyed by permission name, so each permission appears at most once; the values become
            // the request array. Example: both flags on gives two names, only the second on gives
            // just WRITE_EXTERNAL_STORAGE.
            Map<String, String> permissions = new HashMap<String, String>();
            if(switchBtnStatus){
                permissions.put(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_STATE);
            }
            if(switchBtnStatus2){
                permissions.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // With both switches off the map is empty, so no request is sent and the dialog just
            // closes.
            if (permissions.size() > 0) {
                // Request code 100 identifies this request when the result comes back.
                AndPermission.with((Activity) mContext).requestCode(100).permission(permissions.values().toArray(new String[permissions.size()])).send();
            }
            dismissDialog();
        }else if(v.getId() == R.id.btn_disagree){
            dismissDialog();
        }
    }

    /**
     * Calls dismiss only while the dialog is showing, and prints any exception instead of letting
     * it propagate.
     */
    private void dismissDialog() {
        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
