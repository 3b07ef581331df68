/*
 * Encrypts and decrypts with AES in ECB mode with PKCS5 padding, building the key from the bytes
 * of a string. encrypt and decrypt fix the key size at 128 bits and add Base64 without line breaks
 * around encryptBytes and decryptToString. Any failure, such as a bit count that is not divisible
 * by 8 or a key size AES rejects, is printed and returned as null.
 */
package com.midanor.hzmetro.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    public static byte[] encryptBytes(String str, String key, int bit) {
        try {
            if (bit % 8 != 0) {
                throw new IllegalArgumentException("bits must be a multiple of 8");
            }

            byte[] encode = new byte[bit / 8];
            // Key bytes are copied into an array of bit/8 bytes, truncated or padded with zero
            // bytes: at 128 bits, a 10-byte key gets 6 trailing zeros and a 20-byte key loses its
            // last 4 bytes.
            for (int i = 0; i < encode.length && i < key.getBytes().length; i++) {
                encode[i] = key.getBytes()[i];
            }
            SecretKey secretKey = new SecretKeySpec(encode, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] byteContent = str.getBytes("utf-8");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            // With PKCS5 padding the output is the UTF-8 length rounded up to a multiple of 16,
            // plus a whole extra block when the length is already a multiple of 16.
            return cipher.doFinal(byteContent);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String encrypt(String str, String key) {
        return Base64.encodeToString(encryptBytes(str, key, 128), Base64.NO_WRAP);
    }

    public static String decryptToString(byte[] str, String key, int bit) {
        try {
            if (bit % 8 != 0) {
                throw new IllegalArgumentException("bits must be a multiple of 8");
            }

            byte[] encode = new byte[bit / 8];
            for (int i = 0; i < encode.length && i < key.getBytes().length; i++) {
                encode[i] = key.getBytes()[i];
            }
            SecretKey secretKey = new SecretKeySpec(encode, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] result = cipher.doFinal(str);
            return new String(result);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decrypt(String str, String key) {
        // The input must be Base64 of the kind encrypt produces; a wrong key or damaged data makes
        // doFinal fail, and the result is null.
        return decryptToString(Base64.decode(str, Base64.NO_WRAP), key, 128);
    }
}
