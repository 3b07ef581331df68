/*
 * Holds, for the whole process, the privacy-agreement flag and the application whose deferred
 * setup it triggers. The flag starts from the stored preference, and agreePolicy and
 * disAgreePolicy update it in memory and persist it. initSdk calls the registered application's
 * initOnDelay, so init must have been called first.
 */
package com.midanor.hzmetro.privacy;

import com.midanor.hzmetro.util.MySharedPreference;

public class InitManager {

    public static final String SP_PRIVACY_POLICY = "privacy_policy";
    /**
     * Read from preferences once, when the singleton is created. It is volatile, so writes from
     * one thread are visible to others.
     */
    private volatile boolean isAgreePolicy = MySharedPreference.get(SP_PRIVACY_POLICY, false);

    private InitHelperAppLike appLike;

    public void agreePolicy() {
        isAgreePolicy = true;
        MySharedPreference.save(SP_PRIVACY_POLICY, isAgreePolicy);
    }

    public void disAgreePolicy() {
        isAgreePolicy = false;
        MySharedPreference.save(SP_PRIVACY_POLICY, isAgreePolicy);
    }

    public boolean canInit() {
        return isAgreePolicy;
    }

    public boolean shouldShowPolicyDialog() {
        return !isAgreePolicy;
    }

    public void init(InitHelperAppLike appLike) {
        this.appLike = appLike;
    }

    public void initSdk() {
        appLike.initOnDelay();
    }

    /**
     * The holder class delays building the instance until getInstance is first called.
     */
    static class InstanceWrapper {
        private static InitManager instance = new InitManager();
    }

    private InitManager() {

    }

    public static InitManager getInstance() {
        return InstanceWrapper.instance;
    }
}
