/*
 * Holds the SDK settings read by CCMTicketCode: app icon and name, card-data switch, custom URL,
 * log switches and level, and server environment. Instances are created only through Builder.build
 * or the shared DEFAULT, and there are no setters. Builder fields start at their defaults, and
 * each build copies them into a new Configuration, so changing the builder afterwards does not
 * affect configurations already built.
 */
package com.tencent.txccm.appsdk;

import android.support.annotation.DrawableRes;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;

public class Configuration {

    /**
     * Built once from an untouched Builder; CCMTicketCode falls back to it when init receives a
     * null config.
     */
    private static final Configuration DEFAULT = new Builder().build();

    private int appIcon;
    private String appName;
    private boolean cardDataEnable;
    private String customUrl;
    private boolean logEnable;
    private int logLevel;
    private boolean logWriteCrash;
    private boolean logWriteToFile;
    private int serverEnv;

    /**
     * Package-private, so only code in this package can get the shared default.
     */
    static Configuration getDefault() {
        return DEFAULT;
    }

    public int getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getCustomUrl() {
        return customUrl;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public int getServerEnv() {
        return serverEnv;
    }

    public boolean isCardDataEnable() {
        return cardDataEnable;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    public boolean isLogWriteCrash() {
        return logWriteCrash;
    }

    public boolean isLogWriteToFile() {
        return logWriteToFile;
    }

    /**
     * Every setter returns this, so calls can be chained before build. A fresh Builder gives log
     * output off, crash logging on, card data off and server environment 0.
     */
    public static class Builder {

        @DrawableRes
        private int appIcon = R.drawable.txccm_logo;
        private String appName = "腾讯乘车码";
        private boolean cardDataEnable;
        @Nullable
        private String customUrl;
        private boolean logEnable = false;
        /**
         * The range annotations are lint hints only; setLogLevel and setServerEnv store any int
         * without checking.
         */
        @IntRange(from = 1L, to = 6L)
        private int logLevel = 6;
        private boolean logWriteToFile;
        private boolean logWriteCrash = true;
        @IntRange(from = 0L, to = 2L)
        private int serverEnv = 0;

        public Builder() {

        }

        /**
         * Copies all nine fields, so any new setting must be added here as well as to the Builder,
         * or it keeps the Java default.
         */
        public Configuration build() {
            Configuration config = new Configuration();
            config.appName = appName;
            config.appIcon = appIcon;
            config.cardDataEnable = cardDataEnable;
            config.customUrl = customUrl;
            config.logEnable = logEnable;
            config.logLevel = logLevel;
            config.logWriteToFile = logWriteToFile;
            config.serverEnv = serverEnv;
            config.logWriteCrash = logWriteCrash;
            return config;
        }

        public Builder setAppIcon(int appIcon) {
            this.appIcon = appIcon;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setCardDataEnable(boolean cardDataEnable) {
            this.cardDataEnable = cardDataEnable;
            return this;
        }

        public Builder setCustomUrl(@Nullable String customUrl) {
            this.customUrl = customUrl;
            return this;
        }

        public Builder setLogEnable(boolean logEnable) {
            this.logEnable = logEnable;
            return this;
        }

        public Builder setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder setLogWriteCrash(boolean logWriteCrash) {
            this.logWriteCrash = logWriteCrash;
            return this;
        }

        public Builder setLogWriteToFile(boolean logWriteToFile) {
            this.logWriteToFile = logWriteToFile;
            return this;
        }

        public Builder setServerEnv(int serverEnv) {
            this.serverEnv = serverEnv;
            return this;
        }
    }

}
