// Stand-in for the Shanghai BLE ride-code library (not served): hashing of the user key for file names.
package com.zenvono.library.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class HashUtil {
    /** SHA-256 of the text as hex; null counts as "". */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            return ConvertUtil.bytesToHex(digest);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
