/*
 * Computes SHA-1 digests of strings (platform default charset), byte arrays and files, returning
 * raw bytes or uppercase hex. The hex methods share the static encryLength: they expect a digest
 * of encryLength/2 bytes and write encryLength characters, and setEncryLength changes this for
 * every caller at once. Exceptions are swallowed, so failures show up only as an empty or null
 * result.
 */
package com.tencent.txccm.appsdk.base.encrypt;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class SHA1 {
    /**
     * 40 hex characters for a 20-byte SHA-1 digest; any other value makes the length checks below
     * fail.
     */
    private static int encryLength = 40;

    /**
     * Null or empty text returns null, as does any exception.
     */
    public static byte[] SHA1(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }

        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("SHA-1");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            return messageDigest;

        } catch (Exception e) {
        }

        return null;
    }
    public static String Sha1(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9','A', 'B', 'C', 'D', 'E', 'F'};

        String signature = "";

        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("SHA-1");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            char str[] = new char[encryLength];
            // With the default of 40 this expects 40>>1 = 20 digest bytes, and otherwise returns
            // "".
            if (messageDigest == null || messageDigest.length != (encryLength >> 1)) {
                return signature;
            }

            int k = 0;
            for (int i = 0; i < (encryLength>>1); i++) {
                byte byte0 = messageDigest[i];
                // byte0 is sign-extended before the shift, and the & 0xf mask keeps one nibble.
                // For 0xF3 (-13) the int 0xFFFFFFF3 >>> 4, masked, gives F, and the low nibble
                // gives 3, so "F3" is written.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }

            signature = new String(str);
        } catch (Exception e) {
        }

        return signature;
    }

    /**
     * Works like the String form but hashes the given bytes directly; null or empty input gives
     * "".
     */
    public static String Sha1(byte[] s) {
        if (s == null || s.length == 0) {
            return "";
        }

        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9','A', 'B', 'C', 'D', 'E', 'F'};

        String signature = "";

        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("SHA-1");
            digest.update(s);
            byte messageDigest[] = digest.digest();

            char str[] = new char[encryLength];
            if (messageDigest == null || messageDigest.length != (encryLength >> 1)) {
                return signature;
            }

            int k = 0;
            for (int i = 0; i < (encryLength>>1); i++) {
                byte byte0 = messageDigest[i];
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }

            signature = new String(str);
        } catch (Exception e) {
        }

        return signature;
    }

    /**
     * A path that is not a regular file returns "", while a read failure or a digest length
     * mismatch returns null, since signature starts as null here. The file is hashed in chunks of
     * up to 1024 bytes.
     */
    public static String getFileSha1(File file) {
        if (!file.isFile()) {
            return "";
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;

        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'A', 'B', 'C', 'D', 'E', 'F' };

        String signature = null;

        try {
            digest = java.security.MessageDigest.getInstance("SHA-1");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            byte messageDigest[] = digest.digest();

            if (messageDigest != null && messageDigest.length == (encryLength >> 1)) {
                char str[] = new char[encryLength];
                int k = 0;
                for (int i = 0; i < (encryLength >> 1); i++) {
                    byte byte0 = messageDigest[i];
                    str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                    str[k++] = hexDigits[byte0 & 0xf];
                }

                signature = new String(str);
            }
            in.close();
        } catch (Exception e) {
        }

        return signature;
    }

    /**
     * Static and unsynchronized, so it affects all later hex calls; any value other than 40 makes
     * them return "" or null.
     */
    public static void setEncryLength(int length){
        encryLength = length;
    }

}
