/*
 * Holds server address strings for the business layer, each computed once when the interface is
 * first initialized. Most append a suffix to ServerEnv.getBaseUrl(), and the last two pick one of
 * two literals by ServerEnv.isTestEnv(). None of them are compile-time constants, so whatever
 * environment is active at first access stays fixed for the process.
 */
package com.tencent.txccm.appsdk.business;

import com.tencent.txccm.appsdk.base.prefs.ServerEnv;

public interface BusinessConstants {
    interface ConfigStrings {
        /**
         * Evaluated at interface initialization, so later base URL changes are not picked up.
         */
        static final String configA = ServerEnv.getBaseUrl() + "";
        static final String configB = ServerEnv.getBaseUrl() + "";
        static final String configC   = ServerEnv.getBaseUrl() + "";
        static final String configD   = ServerEnv.getBaseUrl() + "";
        static final String configE     = ServerEnv.getBaseUrl() + "";
        static final String configF = ServerEnv.getBaseUrl() + "";

        static final String configG = ServerEnv.getBaseUrl() + "";
        static final String configH    = ServerEnv.getBaseUrl() + "";
        static final String configI   = ServerEnv.getBaseUrl() + "";
        static final String configJ   = ServerEnv.getBaseUrl() + "";
        static final String configK = ServerEnv.getBaseUrl() + "";
        static final String configL   = ServerEnv.getBaseUrl() + "";
        /**
         * Chosen by isTestEnv() at initialization rather than derived from the base URL.
         */
        static final String configM  = ServerEnv.isTestEnv() ? "" : "";
        static final String configN  = ServerEnv.isTestEnv() ? "" : "";
    }
}
