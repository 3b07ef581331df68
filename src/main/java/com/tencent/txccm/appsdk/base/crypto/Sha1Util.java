/*
 * Returns the 20-byte SHA-1 digest of a string's bytes in the platform default charset. Null or
 * empty input gives null, and so does a digest failure. The do/while(false) lets both cases break
 * to the single return.
 */
package com.tencent.txccm.appsdk.base.crypto;

import android.text.TextUtils;

import java.security.MessageDigest;

public class Sha1Util {

    private static int HEX_LENGTH = 40;

    /**
     * 计算sha1摘要
     */
    public static byte[] sha1(String src) {
        byte[] mac = null;

        do {
            if (TextUtils.isEmpty(src)) {
                break;
            }
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-1");
                digest.update(src.getBytes());
                byte b[] = digest.digest();
                mac = b;
            } catch (Exception e) {
                break;
            }
        } while (false);

        return mac;
    }
}
