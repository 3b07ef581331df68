// Stand-in for the Shanghai BLE ride-code library (not served): byte helpers.
package com.zenvono.library.util;

import java.nio.charset.StandardCharsets;

public class ByteUtil {
    public static String bytesToHex(byte[] bytes) {
        return ConvertUtil.bytesToHex(bytes);
    }

    public static String bytesToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
