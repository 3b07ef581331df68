/*
 * Encrypts and decrypts byte arrays with AES, padding by hand rather than through the cipher.
 * Before encryption the data gets a 0x80 byte and zero fill up to the next multiple of 16. After
 * decryption that marker and fill are stripped from the last block. encrypt and decrypt default to
 * ECB with NoPadding, so the cipher only ever sees whole blocks produced by padBlock. Failures are
 * logged and reported as a null result instead of an exception.
 */
package com.tencent.txccm.appsdk.base.crypto;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.tencent.txccm.appsdk.base.utils.LogUtils;

public class AesUtil {

    private static final int BLOCK_SIZE = 16;

    /**
     * 将byte[]转换为aes Key
     */
    private static Key toAesKey(byte[] key) {
        Key k = new SecretKeySpec(key, "AES");
        return k;
    }

    /**
     * 对数据进行padding
     */
    private static byte[] padBlock(byte[] data, int bs) {
        // The new length is always 1 to bs bytes longer, so index data.length is always in range:
        // 20 bytes become 32 with 0x80 at index 20, while 16 bytes become 32, a whole extra block.
        byte[] buf = new byte[data.length + bs - (data.length % bs)];
        System.arraycopy(data, 0, buf, 0, data.length);
        buf[data.length] = (byte) 0x80;
        return buf;
    }

    /**
     * 加密
     */
    public static byte[] encryptWithKey(byte[] data, Key key, String mode) {
        try {
            //1.创建Cipher对象--传入算法，并指定算法使用的填充方式
            Cipher cipher = Cipher.getInstance(mode);
            //2.初始化加密模式，传入密钥
            cipher.init(Cipher.ENCRYPT_MODE, key);
            //3.对数据进行数据加密
            byte[] bytes = padBlock(data, BLOCK_SIZE);
            // With a NoPadding mode the cipher accepts only multiples of 16 bytes, which padBlock
            // guarantees; a mode that pads by itself would add a second layer of padding.
            byte[] result = cipher.doFinal(bytes);
            return result;
        } catch (Exception e) {
            LogUtils.logError("", e , "encrypt: ");
        }
        return null;
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        // Default path; the key length picks AES-128, 192 or 256, and any other length fails in
        // init and yields null.
        return encryptWithMode(data, key, "AES/ECB/NoPadding");
    }

    public static byte[] encryptWithMode(byte[] data, byte[] key, String mode) {
        Key k = toAesKey(key);
        return encryptWithKey(data, k, mode);
    }

    /**
     * 对数据进行unpadding
     */
    private static byte[] unpadBlock(byte[] data, int bs) {
        // `throw null` raises a NullPointerException, which decryptWithKey catches, so input
        // shorter than one block ends as a null result.
        if (data == null || data.length < bs) {
            throw null;
        }
        boolean find = false;
        int count = 0;
        int pos = data.length - 1;
        int len = data.length - bs;
        // Only the last bs bytes are scanned from the end, and count includes the marker byte. A
        // 20-byte message padded to 32 finds 0x80 at index 20 after 12 steps and returns 20 bytes.
        // With no marker in the last block the data is returned unchanged.
        for (; pos >= len; --pos) {
            ++count;
            if (data[pos] != 0x00) {
                if (data[pos] == (byte) 0x80) {
                    find = true;
                    break;
                }
            }
        }
        if (find) {
            byte[] buf = new byte[data.length - count];
            System.arraycopy(data, 0, buf, 0, buf.length);
            return buf;
        } else {
            return data;
        }
    }

    public static byte[] decryptWithKey(byte[] data, Key key, String mode) {
        try {
            //1.获取Cipher对象
            Cipher cipher = Cipher.getInstance(mode);
            //2.初始化解密模式，传入密钥
            cipher.init(Cipher.DECRYPT_MODE, key);
            //3.对数据进行数据解密
            byte[] doFinal = cipher.doFinal(data);

            // Decryption runs with NoPadding, so the marker and zeros written by padBlock are
            // removed here.
            byte[] doFinal1 = unpadBlock(doFinal, BLOCK_SIZE);
            return doFinal1;
        } catch (Exception e) {
            LogUtils.logError("", e , "decrypt: ");
        }
        return null;
    }


    public static byte[] decrypt(byte[] data, byte[] key) {
        return decryptWithMode(data, key, "AES/ECB/NoPadding");
    }

    public static byte[] decryptWithMode(byte[] data, byte[] key, String mode) {
        Key k = toAesKey(key);
        return decryptWithKey(data, k, mode);
    }

    public static byte[] decryptCbc(byte[] data, byte[] key) {
        LogUtils.logDebug("","decryptMultiBlockCBC");

        int blockSize = key.length;
        byte[] iv = new byte[16];

        byte[] resultData = new byte[data.length];

        byte[] remain = new byte[blockSize];
        SecretKeySpec aesKey = new SecretKeySpec(key, "AES");
        IvParameterSpec aesIV = new IvParameterSpec(iv);

        Cipher cipher;
        try {
            // Here the cipher removes PKCS5 padding itself, so unpadBlock is not applied; errors
            // are logged at debug level and give null.
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey, aesIV);
            byte[] ret = cipher.doFinal(data);
            return ret;
        } catch (Exception e) {
            LogUtils.logDebug("","decryptMultiBlockCBC error = " + e.getMessage());
        }
        return null;
    }
}
