/*
 * Collects RSA helpers: 1024-bit key pair generation per instance, loading of PKCS#8 private keys
 * and PEM public keys, and PKCS#1 v1.5 encryption and decryption split into fixed-size blocks. It
 * also signs data with a user's private key. decryptWithUserKey and sign fetch that key from
 * CertStore by id. On an instance, initKeyPair must run before getPublicKey or getPrivateKey.
 */
package com.tencent.txccm.appsdk.base.crypto;

import android.text.TextUtils;

import com.tencent.txccm.appsdk.base.utils.LogUtils;
import com.tencent.txccm.appsdk.business.CertStore;
import com.tencent.txccm.appsdk.business.model.UserCertInfo;

import java.io.StringReader;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtil {

    /**
     * Null until initKeyPair runs, and still null if RSA is unavailable, because generateKeyPair
     * swallows that error.
     */
    private KeyPair keyPair;

    //生成密钥对
    private KeyPair generateKeyPair(int keySize) {
        try {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
            keyPairGenerator.initialize(keySize);
            KeyPair keyPair = keyPairGenerator.genKeyPair();
            return keyPair;
        } catch (NoSuchAlgorithmException e) {
        }
        return null;
    }


    //Java加载DER格式私钥(PKCS8格式文件)
    public static PrivateKey loadPrivateKey(byte[] der) throws NoSuchAlgorithmException, InvalidKeySpecException {
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(der);
        KeyFactory factory = KeyFactory.getInstance("RSA");
        return factory.generatePrivate(spec);
    }

    /**
     * 加载公钥
     *
     * @param publicKey 公钥数据字符串
     */
    public static RSAPublicKey loadPublicKey(String publicKey) {
        try {
            StringReader reader = new StringReader(publicKey);
            byte[] keyBytes = new org.bouncycastle.util.io.pem.d(reader).a().c();
            // The decoded bytes must be a DER SubjectPublicKeyInfo, as X509EncodedKeySpec expects;
            // any parse failure is logged and gives null.
            return (RSAPublicKey) KeyFactory.getInstance("RSA").
                    generatePublic(new X509EncodedKeySpec(keyBytes));
        } catch (Exception e) {
            LogUtils.logDebug("MyTag", "loadPublicKey error " + e.getMessage());
            return null;
        }
    }

    /**
     * 128 is the ciphertext block size of a 1024-bit key, and 117 is 128 minus the 11 bytes of
     * PKCS#1 v1.5 padding, so both only fit the 1024-bit keys generated here.
     */
    private static final int MAX_DECRYPT_BLOCK = 128;
    private static final int MAX_ENCRYPT_BLOCK = 117;

    /**
     * 解密,使用用户私钥
     */
    public static byte[] decryptWithUserKey(byte[] encryptedData, String appid) {
        String errorStr = "";
        try {
            UserCertInfo userCertInfo = CertStore.getInstance().getUserCert(appid);
            if (userCertInfo != null && userCertInfo.getUserPrivateKey() != null) {
                PrivateKey privateKey = loadPrivateKey(userCertInfo.getUserPrivateKey());

                byte[] result = decryptRsa(encryptedData, privateKey);

                return result;
            } else {
                if (userCertInfo == null) {
                    errorStr = "userCertInfo";
                } else {
                    errorStr = "getUserPrivateKeyis null";
                }
            }
        } catch (Exception e) {
            StackTraceElement[] list = e.getStackTrace();
            if (list != null && list.length > 0) {
                errorStr += list[0];
            } else {
                errorStr = "exception " + e.getMessage();
            }
            if (list != null && list.length > 1) {
                errorStr += list[1];
            }
        }

        throw new RuntimeException(errorStr);
    }

    /**
     * 解密
     */
    public static byte[] decryptRsa(byte[] encryptedData, PrivateKey privateKey)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        int count = encryptedData.length;

        int retOff = 0;
        // The ciphertext length is an upper bound on the plaintext, since each 128-byte block
        // decrypts to at most 117 bytes.
        byte[] retBuf = new byte[count];

        byte[] tmpBuf;

        byte[] bufRaw = new byte[MAX_DECRYPT_BLOCK];

        tmpBuf = encryptedData;
        int tmpOff = 0;

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

        cipher.init(Cipher.DECRYPT_MODE, privateKey);

        // The input length must be a positive multiple of 128, because the final block is always
        // copied as a full 128 bytes. 256 bytes run this loop once and then decrypt the block at
        // offset 128.
        while (count > MAX_DECRYPT_BLOCK) {
            System.arraycopy(tmpBuf, tmpOff, bufRaw, 0, MAX_DECRYPT_BLOCK);
            byte[] resu = cipher.doFinal(bufRaw);
            System.arraycopy(resu, 0, retBuf, retOff, resu.length);
            count -= MAX_DECRYPT_BLOCK;
            retOff += resu.length;
            tmpOff += MAX_DECRYPT_BLOCK;
        }
        System.arraycopy(tmpBuf, tmpOff, bufRaw, 0, bufRaw.length);
        byte[] resu = cipher.doFinal(bufRaw);
        System.arraycopy(resu, 0, retBuf, retOff, resu.length);
        retOff += resu.length;
        // The buffer is trimmed to the bytes actually produced: two blocks holding 117 and 83
        // bytes give a 200-byte result.
        if (retOff < retBuf.length) {
            byte[] resu1 = new byte[retOff];
            System.arraycopy(retBuf, 0, resu1, 0, resu1.length);
            return resu1;
        } else {
            return retBuf;
        }
    }

    /**
     * 公钥加密
     */
    public static byte[] encryptRsa(byte[] plainData, PublicKey publicKey) {
        try {
            int count = plainData.length;
            // Ceiling division: 200 bytes give (199 / 117) + 1 = 2 blocks and a 256-byte result.
            // Empty input gives -1 / 117 = 0, so one block of 128 bytes.
            int blockNum = ((count - 1) / MAX_ENCRYPT_BLOCK + 1);
            int size = blockNum * MAX_DECRYPT_BLOCK;
            int retOff = 0;
            byte[] retBuf = new byte[size];

            int tmpOff = 0;

            byte[] bufRaw = new byte[MAX_ENCRYPT_BLOCK];

            byte[] resu;
            byte[] pby = plainData;

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            while (count > MAX_ENCRYPT_BLOCK) {
                System.arraycopy(pby, tmpOff, bufRaw, 0, MAX_ENCRYPT_BLOCK);
                resu = cipher.doFinal(bufRaw);
                System.arraycopy(resu, 0, retBuf, retOff, resu.length);
                tmpOff += MAX_ENCRYPT_BLOCK;
                count -= MAX_ENCRYPT_BLOCK;
                retOff += resu.length;
            }

            // The final chunk of 1 to 117 bytes is encrypted straight from the source array, and
            // every block yields 128 bytes, so retBuf is filled exactly.
            resu = cipher.doFinal(pby, tmpOff, (pby.length - tmpOff));
            System.arraycopy(resu, 0, retBuf, retOff, resu.length);

            return retBuf;
        } catch (Exception e) {
            LogUtils.logError("", e , "encrypt: ");
        }
        return null;
    }

    /**
     * sign
     */
    public static byte[] sign(byte[] signData, String sign_name) {
        try {

        UserCertInfo userCertInfo = CertStore.getInstance().getUserCert(sign_name);
        if (userCertInfo != null) {
            // 获取签名私钥
            PrivateKey key = loadPrivateKey(userCertInfo.getUserPrivateKey());
            String signAlgName = userCertInfo.getCertSignAlgName();

            if (TextUtils.isEmpty(signAlgName)) {
                signAlgName = "SHA1withRSA";
            }
            LogUtils.logDebug("","signAlgName = " + signAlgName);
            Signature signature = Signature.getInstance(signAlgName);
            signature.initSign(key);
            signature.update(signData);
            return signature.sign();
        } else {
            return null;
        }
        } catch (Exception e) {
            LogUtils.logError("", e , "sign: ");
        }
        return null;
    }

    public void initKeyPair() {
        // 1024 bits matches the 128 and 117 byte block limits used by encryptRsa and decryptRsa.
        keyPair = generateKeyPair(1024);
    }

    public RSAPublicKey getPublicKey() {
        return (RSAPublicKey) keyPair.getPublic();
    }

    public RSAPrivateCrtKey getPrivateKey() {
        return (RSAPrivateCrtKey) keyPair.getPrivate();
    }
}
