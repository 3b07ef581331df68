/*
 * Central entry point for starting activities. A single static Interceptor may claim each start
 * and supply the outcome through a Result, and otherwise the Context starts the activity itself.
 * Every overload returns whether the start succeeded, logs any exception, and in debug builds logs
 * the outcome for each target. The Class-based overloads build an Intent and then take the same
 * path as the single-Intent overload.
 */
package com.tencent.txccm.appsdk.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.txccm.appsdk.CCMTicketCode;

public class StartManager {
    /**
     * Shared by all callers; setting a new one replaces the old, and null turns interception off.
     */
    private static Interceptor sInterceptor;

    public static void setStartInterceptor(Interceptor interceptor) {
        sInterceptor = interceptor;
    }

    public static boolean startActivity(Context context, Intent intent) {
        return startActivity(context, intent, null);
    }

    public static boolean startActivity(Context context, Intent intent, Runnable successCallback) {
        boolean success = false;
        try {
            if (!(context instanceof Activity)) {
                // Starting an activity from a non-Activity context requires a new task, so this
                // flag is added before the interceptor sees the Intent.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            if (sInterceptor != null) {
                Result result = new Result();
                boolean intercept = sInterceptor.onInterceptStartActivity(context, intent, result);
                if (intercept) {
                    success = result.success;
                    // An intercepted start skips the real start and the callback; it returns
                    // whatever the interceptor put in result.success, which is false if the
                    // interceptor left it unset.
                    return result.success;
                }
            }
            // The callback runs only once the start itself has not thrown.
            context.startActivity(intent);
            if (successCallback != null) {
                successCallback.run();
            }
            success = true;
        } catch (Exception e) {
            LogUtil.e("", e, "");
        } finally {
            // Runs on every exit path, including interception and exceptions, and reports the
            // success value at that point.
            if (CCMTicketCode.isDebug()) {
                LogUtil.d("StartHelper", context.getClass().getName() + " start activity:" + intent.getComponent() + (success ? " success" : " failed!"));
            }
        }
        return success;
    }

    public static boolean startActivity(Context context, Class<?> cls) {
        return startActivity(context, cls, null, 0);
    }

    public static boolean startActivity(Context context, Class<?> cls, int flag) {
        return startActivity(context, cls, null, flag);
    }

    public static boolean startActivity(Context context, Class<?> cls, Bundle bundle) {
        return startActivity(context, cls, bundle, 0);
    }

    public static boolean startActivity(Context context, Class<?> cls, Bundle bundle, int flag) {
        Intent intent = new Intent();
        // A null class leaves the Intent with no component, and a flag of 0 adds no flags.
        if (cls != null) {
            intent.setClass(context, cls);
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (flag != 0) {
            intent.addFlags(flag);
        }
        return startActivity(context, intent, null);
    }

    public static boolean startActivity(Context context, Intent[] intents, Runnable successCallback) {
        boolean success = false;
        try {
            if (sInterceptor != null) {
                Result result = new Result();
                // One Result is shared across the loop, and the first intent the interceptor
                // claims decides the outcome for the whole batch.
                for (Intent intent : intents) {
                    boolean intercept = sInterceptor.onInterceptStartActivity(context, intent, result);
                    if (intercept) {
                        success = result.success;
                        return result.success;
                    }
                }
            }
            if (successCallback != null) {
                successCallback.run();
            }
            context.startActivities(intents);
            success = true;
        } catch (Exception e) {
            LogUtil.e("", e, "");
        } finally {
            if (CCMTicketCode.isDebug()) {
                for (Intent intent : intents) {
                    LogUtil.d("StartHelper", context.getClass().getName() + " start activity:" + intent.getComponent() + (success ? " success" : " failed!"));
                }
            }
        }
        return success;
    }

    /**
     * Filled in by an Interceptor that claims a start; its success value becomes the start
     * method's return value.
     */
    public static class Result {
        public boolean success;
    }

    public interface Interceptor {
        /**
         * @param callerContext 调用者的contet
         * @param targetIntent 目标的intent
         * @param result 结果
         * @return boolean 是否拦截返回true，result内可以带回结果，则startActivity的结果为result.success
         */
        boolean onInterceptStartActivity(Context callerContext, Intent targetIntent, Result result);
    }
}
