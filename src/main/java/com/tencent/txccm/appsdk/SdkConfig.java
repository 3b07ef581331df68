/*
 * Settings bundle for the SDK. It has no setters, and only its nested Builder writes its fields:
 * the Builder starts each field at a default and copies all nine into a fresh SdkConfig in
 * build(). CcmSdk.applyConfig reads the environment and log settings once, and later code reads
 * the app name, logo and loop flag through the getters. A shared DEFAULT instance, built from
 * untouched Builder defaults, stands in when no config is passed.
 */
package com.tencent.txccm.appsdk;

import android.support.annotation.DrawableRes;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;

/**
 * SDK所需要的配置封装，创建请用{@link Builder}
 */
public class SdkConfig {

    /**
     * Built during class initialization from Builder defaults: logging off except console, level
     * 6, env mode 0, no server URL, looping off, and the built-in name and logo.
     */
    private static final SdkConfig DEFAULT = new Builder().build();

    /**
     * 应用名称
     */
    private String appName;

    /**
     * logo图标
     */
    @DrawableRes
    private int logoRes;

    /**
     * 日志开关，默认为false
     */
    private boolean logEnabled;


    /**
     * 日志级别，取值范围为[1,6]，默认为6
     */
    private int logLevel;

    /**
     * 日志开关，默认为false
     */
    private boolean logFileEnabled;


    /**
     * 环境：0 线上，1 测试，2 自定义地址，默认为0
     */
    private int envMode;


    public boolean isLogFileEnabled() {
        return logFileEnabled;
    }

    public String getAppNameValue() {
        return appName;
    }

    public int getLogoResValue() {
        return logoRes;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public int getLogLevel() {
        return logLevel;
    }

    /**
     * Package-private, and returns the same shared instance on each call.
     */
    static SdkConfig getDefault() {
        return DEFAULT;
    }

    public int getEnvMode() {
        return envMode;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * 自定义环境的地址
     */
    @Nullable
    private String serverUrl;

    /**
     * 是否开启轮询
     */
    private boolean loopEnabled;


    public boolean isLoopEnabledValue() {
        return loopEnabled;
    }

    public boolean isLogConsoleEnabled() {
        return logConsoleEnabled;
    }

    /**
     * 日志开关，默认为true
     */
    private boolean logConsoleEnabled;


    /**
     * serverUrl and logLevel build as null and 6 unless they are set.
     */
    public static class Builder {
        @Nullable
        private String serverUrl;

        private boolean loopEnabled;

        /**
         * The default name and logo apply to any config whose builder did not set them.
         */
        private String appName = "示例公交应用";

        @DrawableRes
        private int logoRes = R.drawable.txccm_logo;

        private boolean logEnabled = false;

        /**
         * The range is advisory: setLogLevel stores any int unchanged, and applyConfig passes it
         * straight to LogUtils.init.
         */
        @IntRange(from = 1, to = 6)
        private int logLevel = 6;

        private boolean logFileEnabled = false;

        /**
         * Console logging is on by default, unlike the general and file log switches.
         */
        private boolean logConsoleEnabled = true;

        @IntRange(from = 0, to = 2)
        private int envMode = 0;

        public Builder setLogoRes(int logoRes) {
            this.logoRes = logoRes;
            return this;
        }


        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }


        public Builder setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder setLogLevel(@IntRange(from = 1, to = 6) int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder setServerUrl(@Nullable String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public SdkConfig build() {
            // Each call creates a new SdkConfig from the builder's current values, so one builder
            // can produce several configs and later setter calls do not affect configs already
            // built.
            SdkConfig config = new SdkConfig();
            config.appName = appName;
            config.logoRes = logoRes;
            config.loopEnabled = this.loopEnabled;
            config.serverUrl = this.serverUrl;
            config.logEnabled = this.logEnabled;
            config.logLevel = this.logLevel;
            config.logFileEnabled = this.logFileEnabled;
            config.envMode = this.envMode;
            config.logConsoleEnabled = this.logConsoleEnabled;
            return config;
        }

        /**
         * IntRange is only checked by lint. At runtime, values outside 0..2 make ServerEnv use the
         * production base URL. Mode 2 passes serverUrl to setEnv.
         */
        public Builder setEnvMode(int envMode) {
            this.envMode = envMode;
            return this;
        }

        public Builder setLoopEnabled(boolean loopEnabled) {
            this.loopEnabled = loopEnabled;
            return this;
        }

        public Builder setLogFileEnabled(boolean logFileEnabled) {
            this.logFileEnabled = logFileEnabled;
            return this;
        }

        public Builder setLogConsoleEnabled(boolean logConsoleEnabled) {
            this.logConsoleEnabled = logConsoleEnabled;
            return this;
        }
    }
}
