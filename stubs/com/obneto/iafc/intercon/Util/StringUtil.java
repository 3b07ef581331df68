// Stand-in for the intercon cross-city SDK (not served): string helper.
package com.obneto.iafc.intercon.Util;

public class StringUtil {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
