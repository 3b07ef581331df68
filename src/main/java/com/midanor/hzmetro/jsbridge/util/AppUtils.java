/*
 * Counts started activities across the Application to report app-wide foreground and background
 * changes. init hooks the single static ActivityLifecycleImpl into the Application, first
 * detaching it from any earlier Application; the counters live only in that instance. Listeners
 * are kept by key, so adding with an existing key replaces the earlier listener. dispatch walks a
 * copy of the listeners, so a listener may add or remove itself during a callback.
 */
package com.midanor.hzmetro.jsbridge.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tells listeners when the whole app goes to the foreground (its first activity starts) or to
 * the background (its last started activity stops). Events flow once init has hooked the
 * lifecycle into the Application.
 */
public class AppUtils {
    private static final ActivityLifecycleImpl ACTIVITY_LIFECYCLE = new ActivityLifecycleImpl();
    private static Application sApplication;

    public static void init(Context context) {
        Application application = (Application) context.getApplicationContext();
        // Calling init again with the same Application does nothing, which avoids registering
        // twice and counting each start twice.
        if (sApplication == application) {
            return;
        }
        if (sApplication != null) {
            sApplication.unregisterActivityLifecycleCallbacks(ACTIVITY_LIFECYCLE);
        }
        sApplication = application;
        application.registerActivityLifecycleCallbacks(ACTIVITY_LIFECYCLE);
    }

    public static ActivityLifecycleImpl getActivityLifecycle() {
        return ACTIVITY_LIFECYCLE;
    }

    public interface OnAppStatusChangedListener {
        void onForeground();

        void onBackground();
    }

    public static class ActivityLifecycleImpl implements Application.ActivityLifecycleCallbacks {
        private final Map<Object, OnAppStatusChangedListener> mListeners = new HashMap<>();
        /**
         * Number of activities between onStart and onStop; 0 means the app is in the background.
         */
        private int mStartedCount = 0;
        /**
         * Set by onActivityStopped during a configuration change and cleared by the next start,
         * which then skips the foreground check.
         */
        private boolean mChangingConfig = false;

        public void addListener(Object key, OnAppStatusChangedListener listener) {
            mListeners.put(key, listener);
        }

        public void removeListener(Object key) {
            mListeners.remove(key);
        }

        private void dispatch(boolean foreground) {
            List<OnAppStatusChangedListener> listeners = new ArrayList<>(mListeners.values());
            for (OnAppStatusChangedListener listener : listeners) {
                if (foreground) {
                    listener.onForeground();
                } else {
                    listener.onBackground();
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // An activity recreated for a configuration change is not a return to the foreground.
            if (mChangingConfig) {
                mChangingConfig = false;
            } else if (mStartedCount == 0) {
                dispatch(true);
            }
            mStartedCount++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Rotation example: the stop sets the flag and drops the count from 1 to 0 with no
            // background event; the recreated activity's start clears the flag and brings the
            // count back to 1 with no foreground event.
            if (activity.isChangingConfigurations()) {
                mChangingConfig = true;
                mStartedCount--;
                return;
            }
            mStartedCount--;
            // Clamped at 0 so an extra stop cannot push the count negative and hide the next
            // foreground event.
            if (mStartedCount <= 0) {
                mStartedCount = 0;
                dispatch(false);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
