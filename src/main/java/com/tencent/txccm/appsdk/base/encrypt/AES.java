/*
 * Static AES helpers around the JCE Cipher. The default path is ECB with no cipher padding and
 * does its own padding: encrypt appends an ISO 7816-4 style pad (0x80 followed by zeros up to a
 * 16-byte boundary) before encrypting, and decrypt strips it afterwards. The CBC methods let
 * PKCS5Padding handle padding and use a 16-byte zero IV. Raw byte keys are wrapped by toKey. The
 * methods that run a cipher catch its exceptions and return null.
 */
package com.tencent.txccm.appsdk.base.encrypt;

import com.tencent.txccm.appsdk.base.utils.LogUtil;

import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {
    private final static String CBC_CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";
    private final static String DEFAULT_CIPHER_ALGORITHM = "AES/ECB/NoPadding";//默认的加密算法
    private static final int DEFAULT_BLOCK_SIZE = 16;
    private static final String KEY_ALGORITHM = "AES";

    //-----------------------------------------------------------------------------------------------------------------
    private static byte[] addIso7816Padding(byte src[], int blockSize) {
        // A pad is always added. With 16 bytes of input, mod is 0 and paddingsize is 16, so the
        // output is 32 bytes and the pad starts with 0x80. With 5 bytes, 11 pad bytes are added
        // for a 16-byte result.
        int mod = src.length % blockSize;
        int paddingsize = blockSize - mod;
        byte[] pad = new byte[src.length + paddingsize];
        System.arraycopy(src, 0, pad, 0, src.length);
        pad[src.length] = (byte) 0x80;
        // Java zero-fills new arrays, so this loop only restates the zero pad bytes.
        for (int i = src.length + 1; i < pad.length; i++) {
            pad[i] = (byte) 0;
        }
        return pad;
    }
    //-----------------------------------------------------------------------------------------------------------------

    public static byte[] decrypt(byte[] toDecryptData, Key key) {
        return decrypt(toDecryptData, key, DEFAULT_CIPHER_ALGORITHM);
    }

    /**
     * 解密
     */
    public static byte[] decrypt(byte[] toEncryptData, Key key, String cipherAlgorithm) {
        try {
            Key k = key;
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(cipherAlgorithm);
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, k);
            byte[] decryptData = cipher.doFinal(toEncryptData);
            // removeIso7816Padding throws for output shorter than 16 bytes; the catch below turns
            // that into a null result.
            return removeIso7816Padding(decryptData, DEFAULT_BLOCK_SIZE);
        } catch (Exception e) {
            LogUtil.e("", e, "decrypt: ");
            return null;
        }
    }

    public static byte[] decrypt(byte[] toDecryptData, byte k[]) {
        return decrypt(toDecryptData, toKey(k), DEFAULT_CIPHER_ALGORITHM);
    }

    public static byte[] decrypt(byte[] toDecryptData, byte k[], String cipherAlgorithm) {
        return decrypt(toDecryptData, toKey(k), cipherAlgorithm);
    }

    public static byte[] decryptMultiBlockCBC(byte[] mod, byte[] exp) {
        LogUtil.d("", "decryptMultiBlockCBC");
        byte[] data = mod;
        int blockSize = exp.length;
        byte[] decryBlock = new byte[data.length];
        byte[] temp = new byte[blockSize];
        // The exp bytes become the AES key as they are, so they must be 16, 24 or 32 bytes long or
        // init throws and null is returned; mod holds the ciphertext.
        Key key = new SecretKeySpec(exp, KEY_ALGORITHM);
        IvParameterSpec iv = new IvParameterSpec(new byte[DEFAULT_BLOCK_SIZE]);
        try {
            Cipher cipher = Cipher.getInstance(CBC_CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // The cipher removes the PKCS5 padding itself, so no further stripping is done here.
            byte[] unpad = cipher.doFinal(data);
            return unpad;
        } catch (Exception e) {
            LogUtil.d("", "decryptMultiBlockCBC error = " + e.getMessage());
            return null;
        }
    }

    //-----------------------------------------------------------------------------------------------------------------

    public static byte[] encrypt(byte[] toEncryptData, Key key) {
        return encrypt(toEncryptData, key, DEFAULT_CIPHER_ALGORITHM);
    }

    /**
     * 加密
     */
    public static byte[] encrypt(byte[] toEncryptData, Key key, String cipherAlgorithm) {

        try {
            Key k = key;
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(cipherAlgorithm);
            // Padding is added before init so the NoPadding default receives a whole number of
            // 16-byte blocks; an algorithm with its own padding would pad a second time.
            toEncryptData = addIso7816Padding(toEncryptData, DEFAULT_BLOCK_SIZE);
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, k);
            byte[] encryptData = cipher.doFinal(toEncryptData);
            return encryptData;
        } catch (Exception e) {
            LogUtil.e("", e, "encrypt: ");
            return null;
        }
    }

    public static byte[] encrypt(byte[] toEncryptData, byte k[]) {
        return encrypt(toEncryptData, toKey(k), DEFAULT_CIPHER_ALGORITHM);
    }

    public static byte[] encrypt(byte[] toEncryptData, byte k[], String cipherAlgorithm) {
        return encrypt(toEncryptData, toKey(k), cipherAlgorithm);
    }


    /**
     * Uses the same transformation and zero IV as decryptMultiBlockCBC, so its output decrypts
     * there with the same key bytes. toKey runs outside the try, so a null or empty key throws
     * instead of returning null.
     */
    public static byte[] encryptCBC(byte[] toEncryptData, byte k[]) {
        Key key = toKey(k);
        try {
            Cipher cipher = Cipher.getInstance(CBC_CIPHER_ALGORITHM);
            IvParameterSpec iv = new IvParameterSpec(new byte[DEFAULT_BLOCK_SIZE]);
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            byte[] enc = cipher.doFinal(toEncryptData);
            return enc;
        } catch (Exception e) {
            return null;
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    private static byte[] initSecretKey() {
        // Produces a fresh random 128-bit key as 16 encoded bytes, or an empty array if no AES
        // provider exists.
        KeyGenerator kg = null;
        try {
            kg = KeyGenerator.getInstance("AES");
        } catch (NoSuchAlgorithmException e) {
            return new byte[0];
        }
        kg.init(128);//要生成多少位，只需要修改这里即可128, 192或256
        SecretKey sk = kg.generateKey();
        byte[] b = sk.getEncoded();
        return b;
    }

    //-----------------------------------------------------------------------------------------------------------------
    private static byte[] removeIso7816Padding(byte padded[], int blockSize) {
        // Input shorter than one block is reported as a NullPointerException rather than a padding
        // error.
        if (padded == null || padded.length < blockSize) {
            throw new NullPointerException();
        }
        int count = 0;
        boolean hasPadding = false;
        // Scans at most the last 16 bytes from the end. Zeros are counted and skipped, and a 0x80
        // ends the scan as padding. Any other byte is counted but does not stop the scan.
        for (int i = padded.length - 1; i >= padded.length - blockSize; i--) {
            ++count;
            if (padded[i] == 0) {
                continue;
            }
            if (padded[i] == ((byte) 0x80)) {
                hasPadding = true;
                break;
            }
        }
        if (hasPadding) {
            // Example: a 32-byte block ending in 0x80 and three zeros gives count 4, so 28 bytes
            // are kept. If no 0x80 turns up in the last block, the input is returned unchanged.
            byte[] unpadded = new byte[padded.length - count];
            System.arraycopy(padded, 0, unpadded, 0, unpadded.length);
            return unpadded;
        }
        return padded;
    }

    private static Key toKey(byte[] key) {
        // SecretKeySpec only rejects a null or empty array; the key length is checked later, when
        // a Cipher is initialised with the key.
        javax.crypto.SecretKey secretKey = new SecretKeySpec(key, KEY_ALGORITHM);
        return secretKey;
    }

}
