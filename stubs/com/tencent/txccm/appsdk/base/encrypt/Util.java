// Stands for the ride-code SDK's hex-text helper (base.encrypt.Util), absent from the tree.
package com.tencent.txccm.appsdk.base.encrypt;

public class Util {

    /** Left-pads the text with '0' to at least the given length. */
    public static String patchHexString(String str, int maxLength) {
        StringBuilder sb = new StringBuilder();
        for (int i = str.length(); i < maxLength; i++) {
            sb.append('0');
        }
        return sb.append(str).toString();
    }
}
