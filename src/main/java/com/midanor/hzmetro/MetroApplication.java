/*
 * Application entry that sets up app-wide SDKs only in the main process and keeps a live registry
 * of activities for bulk shutdown. onCreate finds the current process name by matching its pid
 * against the running processes. Secondary processes only get their own WebView data directory on
 * Android P and later, then return early, so instance stays null there. In the main process it
 * publishes the singleton and applies the saved locale, then initSdks sets up analytics, crash
 * reporting, push, HTTP interceptors, the gallery picker and an activity lifecycle callback. That
 * callback fills activities and currentActivity, which finishAllActivities and exitApp then use.
 */
package com.midanor.hzmetro;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.webkit.WebView;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.okhttpfinal.OkHttpFinal;
import cn.finalteam.okhttpfinal.OkHttpFinalConfiguration;

import com.midanor.hzmetro.base.BaseConsumer;
import com.midanor.hzmetro.config.ServerSetting;
import com.midanor.hzmetro.config.UILImageLoader;
import com.midanor.hzmetro.data.AuthInterceptor;
import com.midanor.hzmetro.feature.home.MainActivity;
import com.midanor.hzmetro.jsbridge.JSBridgeModule;
import com.midanor.hzmetro.metro.intercon.core.InterCommApi;
import com.midanor.hzmetro.metro.unionpay.UnionPayAccountKt;
import com.midanor.hzmetro.metro.weixin.WxHelper;
import com.midanor.hzmetro.push.MetroPushService;
import com.midanor.hzmetro.push.PushMessageService;
import com.midanor.hzmetro.util.CrashReporter;
import com.midanor.hzmetro.util.LocaleUtil;
import com.midanor.hzmetro.util.Logger;
import com.midanor.hzmetro.util.NetworkUtil;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Interceptor;

public class MetroApplication extends MultiDexApplication {
    /**
     * Set to true only in onCreate of the main process; stays false in any other process.
     */
    public static boolean isMainProcess;
    /**
     * Whether MainActivity still asks the server for a newer version in this run.
     */
    public static boolean isCheckUpdate = true;

    /**
     * Returns only a MainActivity tracked by the lifecycle callback, or null before one is created
     * or after it is destroyed; other activities never become current.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    private Activity currentActivity;
    /**
     * Every activity created and not yet destroyed, in creation order; wrapped as synchronized
     * because lifecycle callbacks add and remove entries.
     */
    private List<Activity> activities = Collections.synchronizedList(new LinkedList<Activity>());
    /**
     * Assigned only in the main process, so getInstance returns null in other processes.
     */
    private static MetroApplication instance;

    public static MetroApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String processName = getProcessName(this);
        // From Android P a WebView data directory cannot be shared between processes, so each
        // non-main process gets a suffix named after itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        // The rest runs only in the main process. A null process name also returns here, because
        // equals(null) is false.
        if (!getPackageName().equals(processName)) {
            return;
        }
        instance = this;
        isMainProcess = true;
        LocaleUtil.applyUserLocale(this);

        initSdks();
    }

    private void initSdks() {
        //友盟分析
        MobclickAgent.setCatchUncaughtExceptions(true);
        CrashReporter.getInstance().init(this);
        // The SDK reports its result asynchronously and it is only logged; nothing after this
        // waits for it.
        InterCommApi.getInstance().initSdk(this)
                .subscribe(new BaseConsumer<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        logInitResult(aBoolean);
                    }

                    public void logInitResult(Boolean initResult) {
                        Logger.error("init intercomm sdk : " + initResult);
                    }
                });
        PushManager.getInstance().initialize(this.getApplicationContext(), MetroPushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), PushMessageService.class);
        Logger.setLevel('i');
        WxHelper.initSdk(this);
        // AuthInterceptor is added before ServerSetting.INTERCEPTOR, and the list is handed to
        // OkHttpFinal in that order.
        List<Interceptor> interceptors = new ArrayList<>(1);
        interceptors.add(new AuthInterceptor());
        interceptors.add(ServerSetting.INTERCEPTOR);
        OkHttpFinalConfiguration.Builder builder = new OkHttpFinalConfiguration.Builder()
                .setInterceptors(interceptors);
        OkHttpFinal.getInstance().init(builder.build());
        NetworkUtil.init();
        new JSBridgeModule().init(this);
        // The title-bar colour, the picker features (camera, edit, crop, rotate, square crop,
        // preview) and the image loader are combined into one CoreConfig passed to
        // GalleryFinal.init.
        ThemeConfig themeConfig = new ThemeConfig
                .Builder()
                .setTitleBarBgColor(getApplicationContext().getResources().getColor(R.color.bg_title))
                .build();
        FunctionConfig functionConfig = new FunctionConfig
                .Builder()
                .setEnableCamera(true)
                .setEnableEdit(true)
                .setEnableCrop(true)
                .setEnableRotate(true)
                .setCropSquare(true)
                .setEnablePreview(true)
                .build();
        UILImageLoader uilImageLoader = new UILImageLoader(this);
        GalleryFinal.init(new CoreConfig
                .Builder(getApplicationContext(), uilImageLoader, themeConfig)
                .setFunctionConfig(functionConfig)
                .build());

        UnionPayAccountKt.checkAndReport(this);

        // Each created activity is added to the registry and each destroyed one removed; only a
        // MainActivity is recorded as currentActivity.
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                activities.add(activity);
                if (activity instanceof MainActivity) {
                    currentActivity = activity;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
                // Compared by identity, so destroying an older MainActivity does not clear a newer
                // one that is already current.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    /**
     * Scans the running app processes for this process's pid; returns null for a null context, a
     * missing ActivityManager or no matching entry.
     */
    public static String getProcessName(Context cxt) {
        if (cxt == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo proInfo : runningApps) {
                if (proInfo.pid == android.os.Process.myPid()) {
                    return proInfo.processName;
                }
            }
        }
        return null;
    }

    /**
     * Finishes every tracked activity, then empties the list; the later destroy callbacks then
     * have nothing left to remove.
     */
    public void finishAllActivities() {
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /**
     * Activities are finished first, then this process is killed; System.exit(0) follows as a
     * second way to end it.
     */
    public void exitApp() {
        finishAllActivities();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

}
