// Stand-in for the Alibaba NLS speech SDK (not served; nothing in the app uses NlsClient): switch of the debug log.
package com.alibaba.idst.nls.internal.utils;

public class JoyPrint {
    static volatile boolean enabled;

    public static void openPrint() {
        enabled = true;
    }

    public static void closePrint() {
        enabled = false;
    }
}
