/*
 * Base activity that logs each lifecycle callback under the concrete subclass's simple name. A
 * subclass can opt in to hearing the system-dialog-close broadcast through a HomeKeyReceiver,
 * which reports back to onHomeClicked. Registration is explicit through registerHomeReceiver.
 * Unregistration happens automatically in onDestroy, so the receiver never outlives the activity.
 */
package com.tencent.txccm.appsdk.base.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.tencent.txccm.appsdk.base.receviers.HomeKeyReceiver;
import com.tencent.txccm.appsdk.base.utils.LogUtil;

/**
 * 实现了HomeWatcher监听
 */
public abstract class BaseActivity extends Activity implements HomeKeyReceiver.OnHomeClickListener {
    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Holds the receiver only while it is registered; null means there is nothing to unregister.
     */
    private BroadcastReceiver mHomeWatcherReceiver;

    //-----------------------------------------------------------------------------------------------------------------
    @Override
    public void onHomeClicked() {
    }

    //-----------------------------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, getClass().getSimpleName() + " onCreate");
    }

    @Override
    protected void onDestroy() {
        LogUtil.d(TAG, getClass().getSimpleName() + " onDestroy");
        unregisterHomeReceiver();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.d(TAG, getClass().getSimpleName() + " onNewIntent");
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest launch intent instead
        // of the one from onCreate.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.d(TAG, getClass().getSimpleName() + " onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, getClass().getSimpleName() + " onResume");
    }

    /**
     * Meant to be called once per activity instance, because onDestroy unregisters only the
     * receiver currently held in the field.
     */
    protected void registerHomeReceiver() {
        mHomeWatcherReceiver = new HomeKeyReceiver(this);
        IntentFilter homeFilter = new IntentFilter();
        // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when system dialogs are dismissed, which
        // includes a home key press; this activity is passed in as the listener.
        homeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mHomeWatcherReceiver, homeFilter);
    }
    //-----------------------------------------------------------------------------------------------------------------

    private void unregisterHomeReceiver() {
        // The null check makes this a no-op for activities that never registered. Clearing the
        // field afterwards keeps a second call from unregistering again, which would throw
        // IllegalArgumentException.
        if (null != mHomeWatcherReceiver) {
            unregisterReceiver(mHomeWatcherReceiver);
            mHomeWatcherReceiver = null;
        }
    }

}
