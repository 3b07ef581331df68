/*
 * Symmetric AES helpers in CBC mode with PKCS5 padding that move ciphertext as uppercase hex
 * strings. The key string is first padded with "0" to 16, 24 or 32 characters, matching the three
 * AES key sizes. Both directions build the IV the same way, so a string produced by encrypt
 * decrypts with the same key. Any failure, checked or not, is rethrown unwrapped.
 */
package com.zenvono.library.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesUtils {

    /**
     * AES加密算法
     *
     * @param strKey       密钥，不足16位时补"0"
     * @param plainContent 明文
     * @return 十六进制密文
     */
    public static String encrypt(String strKey, String plainContent) {
        try {
            strKey = AesUtils.padKey(strKey, "0");
            byte[] byteArrKey = strKey.getBytes();
            byte[] plainArrContent = plainContent.getBytes("utf-8");

            SecretKeySpec secretKey = new SecretKeySpec(byteArrKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Both encrypt and decrypt build this IV identically, which is what lets their outputs
            // round-trip.
            IvParameterSpec iv = new IvParameterSpec(new byte[cipher.getBlockSize()]);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
            byte[] byteArrCipherContent = cipher.doFinal(plainArrContent);
            return AesUtils.toHex(byteArrCipherContent);
        } catch (Exception e) {
            throw AesUtils.<RuntimeException>rethrow(e);
        }
    }

    /**
     * AES解密算法，密文为十六进制字符串
     */
    public static String decrypt(String strKey, String cipherContent) {
        try {
            strKey = AesUtils.padKey(strKey, "0");
            byte[] byteArrKey = strKey.getBytes();
            // Parses two hex digits per byte; "FF" becomes 255, and byteValue turns that into -1.
            // With an odd length the last character is ignored, and a non-hex pair throws
            // NumberFormatException, which is rethrown.
            byte[] cipherArrContent = new byte[cipherContent.length() / 2];
            for (int i = 0; i < cipherArrContent.length; i++) {
                cipherArrContent[i] = Integer.valueOf(cipherContent.substring(2 * i, 2 * i + 2), 16).byteValue();
            }
            SecretKeySpec secretKey = new SecretKeySpec(byteArrKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(new byte[cipher.getBlockSize()]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            byte[] byteArrPlainContent = cipher.doFinal(cipherArrContent);
            return new String(byteArrPlainContent, "utf-8");
        } catch (Exception e) {
            throw AesUtils.<RuntimeException>rethrow(e);
        }
    }

    /**
     * Example: a 10-character key gets six "0"s to reach 16, and a 20-character key is padded to
     * 24. A key longer than 32 is returned unchanged and cipher init then rejects it. Padding
     * counts characters, while the key bytes come from the default charset.
     */
    private static String padKey(String strKey, String strPadding) {
        int iKeyLength = strKey.length();
        int iTarget = iKeyLength <= 16 ? 16 : (iKeyLength <= 24 ? 24 : 32);
        if (iKeyLength >= iTarget) {
            return strKey;
        }
        for (int i = iKeyLength; i < iTarget; i++) {
            strKey = strKey + strPadding;
        }
        return strKey;
    }

    /**
     * Example: byte 0xAB (-85) shifted right by 4 is -6, masked to 10, giving 'A'; masked alone it
     * is 11, giving 'B'. Null input yields an empty string.
     */
    private static String toHex(final byte[] buf) {
        if (buf == null) {
            return "";
        }
        final String HEX = "0123456789ABCDEF";
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            result.append(HEX.charAt((buf[i] >> 4) & 0x0f)).append(HEX.charAt(buf[i] & 0x0f));
        }
        return result.toString();
    }

    // 原样抛出异常，无需声明受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because of erasure the cast is unchecked, so the original exception propagates as is;
        // the declared return type only lets callers write throw, and the method never returns.
        throw (T) thrown;
    }

}
