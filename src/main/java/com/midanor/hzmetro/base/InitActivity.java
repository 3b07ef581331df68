/*
 * Runs a fixed creation order for AppCompat screens: the API 26 translucent-theme orientation
 * workaround, super.onCreate, then preInit, bindView, initSwipeBack and initView. initSwipeBack
 * also styles the status bar and refreshes the MobclickAgent online config, so those steps happen
 * for every subclass whether or not swipe-back is on. onPostCreate and onDestroy repeat the
 * SwipeBackHelper calls under the same swipeBackEnabled flag, so the flag must be settled by the
 * end of preInit. The progress dialog, font-scale lock and fast-click touch filter behave as in
 * BaseActivity.
 */
package com.midanor.hzmetro.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.midanor.hzmetro.util.NetworkUtil;
import com.midanor.hzmetro.util.StatusBarUtil;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * AppCompat base with the same Android 8.0 orientation handling, but with no portrait lock.
 * onCreate is final; subclasses fill in preInit, bindView and initView.
 */
public abstract class InitActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;

    // 默认开启右滑返回,如果那个Activity需要关闭,设为false即可
    protected boolean swipeBackEnabled = true;

    //是否全屏，默认不全屏
    private boolean fullscreenEnabled = false;

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {

        // Placed before super.onCreate so the manifest orientation is already unspecified when the
        // platform applies it on Android 8.0.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (this.isTranslucentTheme()) {
                this.resetScreenOrientation();
            }
        }
        super.onCreate(savedInstanceState);

        // preInit runs first, so it can still change swipeBackEnabled before initSwipeBack reads
        // it. initView runs last, after views and swipe-back are set up.
        preInit();
        bindView();
        initSwipeBack();
        initView(savedInstanceState);
    }

    /**
     * Optional hook; it is the only point in onCreate where a subclass can still change
     * swipeBackEnabled before that flag is read.
     */
    protected void preInit() { }

    /**
     * Runs after preInit and before initSwipeBack, so the views it sets up exist by the time
     * initView runs.
     */
    protected abstract void bindView();

    /**
     * Runs last in onCreate and receives the same savedInstanceState.
     */
    protected abstract void initView(@Nullable Bundle savedInstanceState);

    private boolean resetScreenOrientation() {
        boolean isSuccess = false;

        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo)field.get(this);
            // -1 is the value of ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED.
            o.screenOrientation = -1;
            field.setAccessible(false);
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    private boolean isTranslucentTheme() {
        boolean isTranslucentTheme = false;

        try {
            // Reads the theme's Window attributes through the framework-internal styleable array
            // and passes them to ActivityInfo.isTranslucentOrFloating by reflection; any failure
            // yields false.
            TypedArray array = this.obtainStyledAttributes((int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null));
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", new Class[]{TypedArray.class});
            m.setAccessible(true);
            isTranslucentTheme = ((Boolean) m.invoke(null, new Object[]{array})).booleanValue();
            array.recycle();
            m.setAccessible(false);
            return isTranslucentTheme;
        } catch (Exception e) {
            e.printStackTrace();
            return isTranslucentTheme;
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26, a translucent or floating activity skips every orientation request; on other
        // levels the request passes through.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (this.isTranslucentTheme()) {
                return;
            }
        }

        super.setRequestedOrientation(requestedOrientation);
    }

    private void initSwipeBack() {
        if (swipeBackEnabled) {
            SwipeBackHelper.onCreate(this);
            SwipeBackHelper.getCurrentPage(this)
                    .setSwipeBackEnable(true)
                    .setSwipeEdgePercent(0.2f)
                    .setSwipeSensitivity(0.5f)
                    .setSwipeRelateEnable(true)
                    .setSwipeRelateOffset(200);
        }
        initStatusBar();
        MobclickAgent.updateOnlineConfig(this);//初始化友盟统计
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void rListener(View v) {
    }

    public void Onclick(View v) {
        finish();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Uses the same flag as initSwipeBack, which keeps the SwipeBackHelper create, post-create
        // and destroy calls paired.
        if (swipeBackEnabled) {
            SwipeBackHelper.onPostCreate(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a still-open progress dialog before the window goes away.
        dismissProgressDialog();
        if (swipeBackEnabled) {
            SwipeBackHelper.onDestroy(this);
        }
    }

    private void initStatusBar() {
        // Status bar styling is applied only from API 19 (KitKat) upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            applyStatusBarStyle(true);
        }
    }

    /**
     * 设置状态栏
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void applyStatusBarStyle(boolean translucentStatusBar) {
        StatusBarUtil.setStatusBar(getWindow());
    }

    public void showProgressDialog() {
        showProgressDialog(null);
    }

    public void showProgressDialog(String message) {
        showProgressDialog(true, message);
    }

    /**
     * At most one dialog exists: while one is showing, calls are ignored, including any new
     * message; dismissProgressDialog clears the field for the next call.
     */
    public void showProgressDialog(boolean cancelable, String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            if (!TextUtils.isEmpty(message)) {
                progressDialog.setMessage(message);
            }
            progressDialog.setCancelable(cancelable);
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) progressDialog.dismiss();
        progressDialog = null;
    }

    @Override
    public Resources getResources() {//禁止app字体大小跟随系统字体大小调节
        // Runs on each call, so every resource lookup reapplies a default Configuration and the
        // system font scale never takes effect.
        Resources resources = super.getResources();   //获取系统的Resources对象
        Configuration configuration = new Configuration();  //新建一个Configuration,将其中的字体大小设置为默认的1
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics()); //将修改后效果应用到全局

        return resources;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Consumes ACTION_DOWN when NetworkUtil.isFastClick() returns true, so no view sees
            // the start of that gesture.
            if (NetworkUtil.isFastClick()) return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
