// Stand-in for the Shanghai BLE ride-code library (not served): hex and time conversions of the code data.
package com.zenvono.library.util;

public class ConvertUtil {
    private static final String HEX = "0123456789ABCDEF";

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
        }
        return sb.toString();
    }

    public static String toHexString(byte[] bytes) {
        return bytesToHex(bytes);
    }

    /** The flag bytes as hex, e.g. {0x01} gives "01". */
    public static String toFlagString(byte[] bytes) {
        return bytesToHex(bytes);
    }

    /** Hex digits to bytes; an odd count gets a leading 0. */
    public static byte[] hexToBytes(String hex) {
        if (hex.length() % 2 != 0) {
            hex = "0" + hex;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** Fewest whole bytes of hex: 5 gives "05", 300 gives "012C". */
    public static String intToHex(int value) {
        String hex = Integer.toHexString(value).toUpperCase();
        return hex.length() % 2 == 0 ? hex : "0" + hex;
    }

    /** Seconds of the Beijing wall clock (UTC+8) since 1970, the time base of the code data. */
    public static int currentSeconds() {
        return (int) ((System.currentTimeMillis() + 8 * 3600 * 1000L) / 1000);
    }
}
