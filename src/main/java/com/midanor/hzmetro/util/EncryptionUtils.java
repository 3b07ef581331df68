/*
 * Computes an HMAC-SHA256 signature of a string under a string key, both read as UTF-8, and
 * returns it as Base64 text; any exception along the way is rethrown wrapped in
 * IllegalStateException.
 */
package com.midanor.hzmetro.util;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class EncryptionUtils {

    /**
     * HmacSHA256 of data with key, Base64 encoded; throws IllegalStateException on any failure.
     */
    public static String encryption(String data,String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            SecretKeySpec secret_key = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256");
            mac.init(secret_key);
            byte[] digest = mac.doFinal(data.getBytes("UTF-8"));

            // The 32-byte digest encodes to 44 Base64 characters ending in a single '=' pad.
            byte[] bb = Base64.encodeBase64(digest);
            return new String(bb);
        } catch (Exception e) {
            throw new IllegalStateException("HMAC-SHA256 signing failed", e);
        }
    }
}
