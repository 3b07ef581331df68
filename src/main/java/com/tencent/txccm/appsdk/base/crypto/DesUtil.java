/*
 * Computes a 4-byte MAC over a message with a 16-byte key split into two DES halves. The message
 * is padded with 0x80 and zeros to a multiple of 8. It is then chained block by block through DES
 * with the left half, each block XORed into the running value that starts at zero. The final value
 * is decrypted with the right half and encrypted again with the left half, and its first 4 bytes
 * are returned.
 */
package com.tencent.txccm.appsdk.base.crypto;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.tencent.txccm.appsdk.base.utils.CommonUtils;

public class DesUtil {

    /**
     * 将byte[]转换为des Key
     */
    private static Key toDesKey(byte[] key) {
        Key k = new SecretKeySpec(key, "DES");
        return k;
    }

    /**
     * padding data
     */
    private static byte[] padBlock(byte[] data, int bs) {
        byte[] buf = new byte[data.length + bs - (data.length % bs)];
        System.arraycopy(data, 0, buf, 0, data.length);
        buf[data.length] = (byte) 0x80;
        return buf;
    }

    /**
     * 计算4字节MAC
     */
    public static byte[] mac(byte[] msg, byte[] key) {
        return macWithMode(msg, key, "DES/ECB/NoPadding");
    }

    public static byte[] macWithMode(byte[] msg, byte[] _key, String mode) {
        byte[] key = new byte[8];
        // _key needs at least 16 bytes; this copy runs before the try, so a shorter key throws
        // here, while bytes 8 to 15 are read later inside the try.
        System.arraycopy(_key, 0, key, 0, 8);
        Key k = toDesKey(key);

        byte[] bytes = padBlock(msg, 8);
        byte mISAC[] = new byte[8];
        byte mTemp[];

        try {
            Cipher cipher = Cipher.getInstance(mode);
            cipher.init(Cipher.ENCRYPT_MODE, k);

            for (int i = 0; i < bytes.length / 8; i++) {
                // Chaining step: a 10-byte message pads to 16 and runs twice, the second block
                // being XORed with the first block's ciphertext before encryption.
                mTemp = CommonUtils.xorBytes(bytes, i*8, mISAC, 0, 8);
                mISAC = cipher.doFinal(mTemp);
            }

            // 密钥
            key = new byte[8];
            System.arraycopy(_key, 8, key, 0, 8);
            k = toDesKey(key);

            cipher.init(Cipher.DECRYPT_MODE, k);
            byte abyte1[] = mISAC;
            mISAC = cipher.doFinal(abyte1);

            // 密钥
            key = new byte[8];
            System.arraycopy(_key, 0, key, 0, 8);
            k = toDesKey(key);

            cipher.init(Cipher.ENCRYPT_MODE, k);
            byte mISAC2[] = cipher.doFinal(mISAC);

            byte mret[] = new byte[4];
            System.arraycopy(mISAC2, 0, mret, 0, 4);

            return mret;
        } catch (Exception e) {
            // Any cipher or key failure surfaces as an unchecked exception, unlike AesUtil, which
            // returns null.
            throw new IllegalStateException("MAC computation failed", e);
        }
    }
}
