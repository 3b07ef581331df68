/*
 * RSA helpers for parsing keys, encrypting and decrypting in fixed-size PKCS#1 v1.5 blocks, and
 * signing and verifying. getPrivateKey turns PKCS#8 DER bytes into a private key and getPublicKey
 * turns X.509 DER bytes into a public key, while PEM text goes through the BouncyCastle PemReader
 * first. The certId variants of decrypt and sign fetch the user's private key from TxccmCore's
 * certificate lookup before delegating. An instance holds only keyPair, which generateRSAKeyPair()
 * must fill before either key getter is called.
 */
package com.tencent.txccm.appsdk.base.encrypt;

import android.text.TextUtils;

import com.tencent.txccm.appsdk.base.utils.LogUtil;
import com.tencent.txccm.appsdk.business.TxccmCore;
import com.tencent.txccm.appsdk.business.model.UserCertInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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

import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemReader;

public class RSA {

    /**
     * Null until generateRSAKeyPair() runs, and still null after it if RSA is unavailable; in
     * those cases the getters throw NullPointerException.
     */
    private KeyPair keyPair;
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";
    private static final String KEY_ALGORITHM = "RSA";
    private static final String DEFAULT_PADDING_ALGORITHM = "RSA/ECB/PKCS1Padding";
    /**
     * 128 bytes is the ciphertext block of a 1024-bit key, the size generateRSAKeyPair() uses.
     * Encryption reads 11 fewer plaintext bytes per block because PKCS#1 v1.5 padding takes at
     * least 11 bytes.
     */
    private static final int DEFAULT_BLOCK_SIZE = 128;

    /**
     * Never returns null. A missing certificate, a certificate without a private key, and any
     * exception from key parsing or decryption all end in a RuntimeException whose message names
     * the cause.
     */
    public static byte[] decrypt(byte[] data, String certId) {
        String error;
        try {
            UserCertInfo userCertInfo = TxccmCore.getInstance().getUserCert(certId);
            if (userCertInfo != null && userCertInfo.getUserPrivateKey() != null) {
                return decryptData(data, RSA.getPrivateKey(userCertInfo.getUserPrivateKey()));
            }
            error = userCertInfo == null ? "userCertInfo" : "getUserPrivateKeyis null";
        } catch (Exception e) {
            // The message keeps the top two stack frames, or the exception message when no frames
            // are present.
            StackTraceElement[] ex = e.getStackTrace();
            error = "";
            if (ex != null && ex.length > 0) {
                error += ex[0] + "";
                if (ex.length > 1) {
                    error += ex[1] + "";
                }
            } else {
                error = "exception " + e.getMessage();
            }
        }
        throw new RuntimeException(error);
    }

    public static byte[] decryptData(byte[] data, PrivateKey key)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        int inputLen = data.length;
        byte[] temp = new byte[DEFAULT_BLOCK_SIZE];
        // Each 128-byte ciphertext block decrypts to at most 117 bytes, so a buffer as long as the
        // input always fits and is trimmed afterwards.
        byte[] output = new byte[inputLen];
        Cipher cipher = Cipher.getInstance(DEFAULT_PADDING_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, key);
        int offset = 0;
        int outputOffset = 0;

        // The strict comparison leaves the last block, even an exact 128-byte one, to the code
        // after the loop. For 256 input bytes the loop runs once and the second block follows;
        // pieces of 117 and 50 bytes give outputOffset 167, so 167 bytes are returned.
        while (inputLen > DEFAULT_BLOCK_SIZE) {
            System.arraycopy(data, offset, temp, 0, DEFAULT_BLOCK_SIZE);
            byte[] cache = cipher.doFinal(temp);
            System.arraycopy(cache, 0, output, outputOffset, cache.length);
            inputLen -= DEFAULT_BLOCK_SIZE;
            outputOffset += cache.length;
            offset += DEFAULT_BLOCK_SIZE;
        }
        // The input length must be a positive multiple of 128, because this copy always reads a
        // full block; with 200 bytes it would run past the end and throw.
        System.arraycopy(data, offset, temp, 0, DEFAULT_BLOCK_SIZE);

        byte[] cache = cipher.doFinal(temp);
        System.arraycopy(cache, 0, output, outputOffset, cache.length);
        outputOffset += cache.length;
        if (outputOffset < data.length) {
            byte[] valid = new byte[outputOffset];
            System.arraycopy(output, 0, valid, 0, valid.length);
            return valid;
        }
        return output;
    }

    /**
     * publicKeyData must be X.509 DER. Any failure, including a non-RSA key failing the cast, is
     * logged and returns null.
     */
    public static byte[] encrypt(byte[] data, byte[] publicKeyData) {
        try {
            RSAPublicKey publicKey = (RSAPublicKey) RSA.getPublicKey(publicKeyData);
            return encryptData(data, publicKey);

        } catch (Exception e) {
            LogUtil.e("", e, "encrypt: ");
            return null;
        }
    }

    public static byte[] encryptData(byte[] data, PublicKey key) {
        try {
            int blockSize = DEFAULT_BLOCK_SIZE - 11;
            // The output is ceil(length / 117) blocks of 128 bytes, so 250 input bytes give
            // (249/117+1)*128 = 384. Empty input gives one 128-byte block, since -1/117 truncates
            // to 0.
            byte[] output = new byte[((data.length - 1) / blockSize + 1) * DEFAULT_BLOCK_SIZE];
            int inputLen = data.length;
            byte[] temp = new byte[blockSize];

            Cipher cipher = Cipher.getInstance(DEFAULT_PADDING_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, key);

            int offset = 0;
            int outputOffset = 0;

            // For 250 bytes the loop encrypts two 117-byte chunks, and the remaining 16 bytes go
            // to the final doFinal.
            while (inputLen > blockSize) {
                System.arraycopy(data, offset, temp, 0, blockSize);
                byte[] cache = cipher.doFinal(temp);
                System.arraycopy(cache, 0, output, outputOffset, cache.length);
                offset += blockSize;
                inputLen -= blockSize;
                outputOffset += cache.length;
            }

            byte[] cache = cipher.doFinal(data, offset, data.length - offset);
            System.arraycopy(cache, 0, output, outputOffset, cache.length);
            return output;
        } catch (Exception e) {
            LogUtil.e("", e, "encrypt: ");
            return null;
        }
    }

    /**
     * Returns null if no provider offers RSA. Other failures, such as an invalid key size,
     * propagate to the caller.
     */
    private KeyPair generateRSAKeyPair(int keyLengthBits) {
        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance(KEY_ALGORITHM);
            kpg.initialize(keyLengthBits);
            return kpg.genKeyPair();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static PrivateKey getPrivateKey(byte[] keyBytes) throws NoSuchAlgorithmException, InvalidKeySpecException {
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        return keyFactory.generatePrivate(keySpec);
    }

    public static PublicKey getPublicKey(byte[] keyBytes) throws NoSuchAlgorithmException, InvalidKeySpecException {
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        return keyFactory.generatePublic(keySpec);
    }

    /**
     * Reads only the first PEM object. Text with no PEM block, a non-RSA key or a bad encoding is
     * logged and returns null.
     */
    public static RSAPublicKey loadPublicKey(String publicKeyStr) {
        try {
            StringReader reader = new StringReader(publicKeyStr);
            PemReader pea = new PemReader(reader);
            PemObject ppo = pea.readPemObject();

            byte[] c = ppo.getContent();
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(c);
            KeyFactory keyFactory;

            keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            return (RSAPublicKey) keyFactory.generatePublic(x509KeySpec);
        } catch (Exception e) {
            LogUtil.d("MyTag", "loadPublicKey error " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns the DER bytes of the first PEM object rather than a key. It returns null when the
     * stream holds no PEM block or reading fails.
     */
    public static byte[] loadPublicKey(InputStream publicKeyStr) {
        PemReader pea = new PemReader(new InputStreamReader(publicKeyStr));
        try {
            PemObject ppo = pea.readPemObject();
            if (ppo == null) {
                return null;
            }
            byte[] result = ppo.getContent();
            return result;
        } catch (IOException e) {
            LogUtil.e("", e, "loadPublicKey: ");
        }
        return null;
    }

    /**
     * The signature algorithm comes from the certificate and falls back to SHA1withRSA when blank.
     * The method returns null without logging when no certificate matches, and logs and returns
     * null on any exception, such as unparseable key bytes.
     */
    public static byte[] sign(byte[] data,String certId) {
        try {
            //用私钥签名
            UserCertInfo userCertInfo = TxccmCore.getInstance().getUserCert(certId);
            if (userCertInfo != null) {
                PrivateKey priKey = RSA.getPrivateKey(userCertInfo.getUserPrivateKey());
                String signAlgName = userCertInfo.getCertSignAlgName();
                if (TextUtils.isEmpty(signAlgName)) {
                    signAlgName = SIGNATURE_ALGORITHM;
                }
                LogUtil.d("","signAlgName = "+signAlgName);
                Signature signet = Signature.getInstance(signAlgName);
                signet.initSign(priKey);
                signet.update(data);
                return signet.sign();
            }
            return null;

        } catch(Exception e) {
            LogUtil.e("", e, "sign: ");
            return null;
        }
    }

    /**
     * Null data or key returns null before any parsing. The key must be PKCS#8 DER, and a blank
     * algorithm name falls back to SHA1withRSA.
     */
    public static byte[] sign(byte[] data, byte[] key, String signALgName) {
        if (data == null || key == null) {
            return null;
        }

        if (TextUtils.isEmpty(signALgName)) {
            signALgName = SIGNATURE_ALGORITHM;
        }

        try {
            PrivateKey priKey = RSA.getPrivateKey(key);
            Signature signet = Signature.getInstance(signALgName);
            signet.initSign(priKey);
            signet.update(data);
            return signet.sign();
        } catch (Exception e) {
            LogUtil.e("", e, "sign: ");
        }

        return null;
    }

    /**
     * Always verifies with SHA1withRSA, whatever algorithm produced the signature, and any
     * exception gives false. A caller whose key has static type RSAPublicKey gets the more
     * specific overload below, which behaves the same.
     */
    public static boolean verify(byte[] data, PublicKey publicKey, byte[] signature) {
        try{
            Signature signetcheck = Signature.getInstance( SIGNATURE_ALGORITHM);
            signetcheck.initVerify(publicKey);
            signetcheck.update(data);
            return signetcheck.verify(signature);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean verify(byte[] data, RSAPublicKey publicKey,byte[] signature){
        boolean verify = false;
        try {
            Signature signetcheck = Signature.getInstance( SIGNATURE_ALGORITHM );
            signetcheck.initVerify(publicKey);
            signetcheck.update(data);
            verify = signetcheck.verify(signature);
        }catch(Exception e){
            verify = false;
        }
        return verify;
    }

    public static boolean verify(byte[] data, byte[] publicKeyBytes, byte[] signature){
        try{
            // A key that parses but is not RSA fails this cast, which is caught and reported as
            // false.
            RSAPublicKey publicKey = (RSAPublicKey)RSA.getPublicKey(publicKeyBytes);
            Signature signetcheck = Signature.getInstance( SIGNATURE_ALGORITHM);
            signetcheck.initVerify(publicKey);
            signetcheck.update(data);
            return signetcheck.verify(signature);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Fills keyPair with a new 1024-bit pair, replacing any earlier one.
     */
    public void generateRSAKeyPair() {
        this.keyPair = generateRSAKeyPair(1024);
    }

    public RSAPrivateCrtKey getPrivateCrtKey() {
        return (RSAPrivateCrtKey) keyPair.getPrivate();
    }

    public RSAPublicKey getPublicKey() {
        return (RSAPublicKey) keyPair.getPublic();
    }
}
