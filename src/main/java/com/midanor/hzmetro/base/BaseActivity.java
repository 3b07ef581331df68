/*
 * FragmentActivity base that AActivity builds on: it keeps at most one ProgressDialog, offers a
 * casting findView, hides the soft keyboard, pins Resources to a default Configuration so the
 * system font scale is ignored, and swallows ACTION_DOWN events whenever NetworkUtil.isFastClick()
 * reports true.
 */
package com.midanor.hzmetro.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.midanor.hzmetro.util.NetworkUtil;

public class BaseActivity extends FragmentActivity {
    private ProgressDialog progressDialog;
    private boolean dialogShowing = false;

    public void showProgressDialog() {
        showProgressDialog(null);
    }

    public void showProgressDialog(String message) {
        showProgressDialog(true, message);
    }

    /**
     * Does nothing while a dialog already exists, so a second call neither shows another dialog
     * nor updates the message; dismissProgressDialog nulls the field so the next call builds a
     * fresh one.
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

    /**
     * Unchecked cast: T is inferred from the assignment, and a wrong type fails with
     * ClassCastException there; a missing id returns null.
     */
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /**
     * focus must be a non-null view; its window token tells the input method which window to hide
     * the keyboard from.
     */
    protected void hideSoftKeyboard(View focus) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    @Override
    public Resources getResources() {//禁止app字体大小跟随系统字体大小调节
        // Runs on every call, so each resource lookup reapplies the default configuration.
        Resources resources = super.getResources();   //获取系统的Resources对象
        Configuration configuration = new Configuration();  //新建一个Configuration,将其中的字体大小设置为默认的1
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics()); //将修改后效果应用到全局

        return resources;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When NetworkUtil.isFastClick() returns true, ACTION_DOWN is consumed here and no view
        // receives the start of that gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (NetworkUtil.isFastClick()) return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
