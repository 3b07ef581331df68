/*
 * Application base that registers itself with the InitManager singleton on creation and holds back
 * SDK setup until the privacy flag allows it. checkInitDelay runs initOnDelay only when canInit is
 * true; otherwise it just logs.
 */
package com.midanor.hzmetro.privacy;

import android.support.multidex.MultiDexApplication;
import android.util.Log;

abstract public class InitHelperAppLike extends MultiDexApplication {

    private final String tag = "InitHelperAppLike";

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration must happen here because InitManager.initSdk calls back into the stored
        // application.
        InitManager.getInstance().init(this);
    }

    protected void checkInitDelay() {
        if (InitManager.getInstance().canInit()) {
            Log.e(tag, "app just init");
            initOnDelay();
        } else {
            Log.e(tag, "app can't init ");
        }
    }

    /**
     * Deferred initialization, run once the privacy policy has been accepted.
     */
    abstract protected void initOnDelay();



}
