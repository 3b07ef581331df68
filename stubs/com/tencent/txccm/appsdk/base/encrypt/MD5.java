// Stands for the ride-code SDK's MD5 helper (base.encrypt.MD5), absent from the tree: lower-case hex digests.
package com.tencent.txccm.appsdk.base.encrypt;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    public static String Md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static String Md5(String data) {
        return Md5(data.getBytes(Charset.forName("UTF-8")));
    }

    /** Keyed digest: the key is appended to the text, as the SDK signs its push content. */
    public static String Md5(String s, String key) {
        return Md5(s + key);
    }
}
