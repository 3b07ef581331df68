/*
 * Shows a centered location-permission dialog that cannot be cancelled; its layout and listeners
 * are set up in the constructor, so it is ready as soon as it is created. Tapping agree stores
 * "key_home_permission" as true, runs the optional LocationCallback, requests coarse location
 * through AndPermission and dismisses. Tapping disagree only dismisses. The context must be an
 * Activity, because it is cast for the permission request.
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

public class HomePermissionDialog extends Dialog implements View.OnClickListener {
    public static String TAG = "BasePermissionDialog";
    protected Context mContext;
    protected LinearLayout mLlRoot;
    protected TextView mTitle;
    protected TextView mDesc;
    protected TextView mDisagree;
    protected TextView mAgree;
    /**
     * Null until setLocationCallback is called; onClick skips it when unset.
     */
    private LocationCallback mLocationCallback;

    public HomePermissionDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        setContentView(R.layout.module_location_popdialog_permission);
        mLlRoot = (LinearLayout) findViewById(R.id.ll_root);
        mTitle = (TextView) findViewById(R.id.title);
        mDesc = (TextView) findViewById(R.id.tv_desc);
        mDisagree = (TextView) findViewById(R.id.btn_disagree);
        mAgree = (TextView) findViewById(R.id.btn_agree_apply);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // The animation style resource is applied to the window in windowDeploy.
        windowDeploy(this, Gravity.CENTER, R.style.BwtCenterAlphaAnimation);

        mAgree.setOnClickListener(this);
        mDisagree.setOnClickListener(this);
    }


    /**
     * Caps the width at the smaller of the screen width and 300 dp in pixels. Example at density
     * 3: 300 dp is 900 px. A 720-pixel screen gives 720, and a 1440-pixel screen gives 900.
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
            MySharedPreference.save("key_home_permission", true);
            if(mLocationCallback != null){
                // The callback runs before the permission request is sent.
                mLocationCallback.onClick();
            }
            // Request code 123 identifies this request when the result comes back.
            AndPermission.with((Activity) mContext).requestCode(123).permission(Manifest.permission.ACCESS_COARSE_LOCATION).send();
            // 同意并启动
            dismissDialog();
        }else if(v.getId() == R.id.btn_disagree){
            dismissDialog();
        }
    }

    public void setLocationCallback(LocationCallback locationCallback) {
        this.mLocationCallback = locationCallback;
    }

    /**
     * Calls dismiss only while the dialog is showing, and prints any exception it throws instead
     * of letting it propagate.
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

    /**
     * Lets the owner react when the user agrees, before the permission request goes out.
     */
    public interface LocationCallback{
        void onClick();
    }
}
