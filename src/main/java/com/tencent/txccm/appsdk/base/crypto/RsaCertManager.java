/*
 * Holds a process-wide RSA key pair created on demand and builds a PEM certificate request from
 * it. It also encrypts strings under an embedded server public key. The key fields are set only
 * inside getCertApplyCSR, so getPrivateKey returns null until that has run. Each later call
 * replaces the pair. Methods that touch the keys are synchronized on the single instance.
 */
package com.tencent.txccm.appsdk.base.crypto;

import android.text.TextUtils;
import android.util.Base64;

import com.tencent.txccm.appsdk.base.utils.LogUtils;

import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;

public class RsaCertManager {
    public static final String TAG = "b";

    private static RsaCertManager instance = null;
    private RsaUtil rsaUtil = null;

    private RSAPublicKey publicKey = null;
    private RSAPrivateCrtKey privateKey = null;

    private RsaCertManager() {
    }

    public synchronized static RsaCertManager getInstance() {
        if (instance == null) {
            instance = new RsaCertManager();
        }
        return instance;
    }

    private synchronized void initKeys() {
        rsaUtil =new RsaUtil();
        rsaUtil.initKeyPair();
        publicKey = rsaUtil.getPublicKey();
        privateKey = rsaUtil.getPrivateKey();
    }

    public synchronized RSAPrivateCrtKey getPrivateKey() {
        return privateKey;
    }

    /**
     * The embedded PEM key is parsed on every call. data is encoded with the platform default
     * charset before RSA encryption, and any failure along the way is logged and gives null.
     */
    public String encryptByServerPub(String data) {

        byte[] retBuf;

        StringBuilder encrypedStr;
        String mPublicKey = "-----BEGIN PUBLIC KEY-----\n" +
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDHQdJmTqj6jufzPJPTzPiZ" +
                "A+/2CZh9EWSzbroCcX9REAiOjkR5inG22t7MVyjuryx6kRPRcA7uT7liDk7z" +
                "ZKwPWZer23uuDGmfjW9J8A3RSoGp43eCoT9crrTYhBTYknvjJZFHQ0Es3nMy" +
                "bUihCKXy3PrnUwMz9hxhI06OwIAoJQIDAQAB\n" +
                "-----END PUBLIC KEY-----";

        try {
             RSAPublicKey rsaPublicKey = RsaUtil.loadPublicKey(mPublicKey);
            retBuf = RsaUtil.encryptRsa(data.getBytes(), rsaPublicKey);
            // Base64.DEFAULT wraps lines, so the newlines are removed to return a single-line
            // string.
            encrypedStr = new StringBuilder(Base64.encodeToString(retBuf, Base64.DEFAULT).replaceAll("\n", ""));
            return encrypedStr.toString();
        } catch (Exception e1) {
            LogUtils.logDebug("MyTag", "encryptByServerPub error = " + e1.getMessage());
        }
        return null;
    }

    /**
     * 生成新的RSA密钥对, 并用其生成p10证书请求(CSR), 用于申请证书
     * @return PEM格式的证书请求, 出错时只含首尾标记
     */
    public synchronized String getCertApplyCSR() {
        // Creates a fresh key pair each time, so a request built earlier no longer matches the key
        // held here.
        initKeys();
        String certReq = "-----BEGIN CERTIFICATE REQUEST-----\n";
        try {
            org.bouncycastle.asn1.q.d classicalORARequestBuilder =
                    new org.bouncycastle.asn1.q.d(org.bouncycastle.asn1.q.a.d.R);
            String cmdb = "12134454";
            StringBuilder extVal = new StringBuilder("");
            // 每一位数字前补"0"
            if (!TextUtils.isEmpty(cmdb)) {
                // Example: "12134454" becomes "0102010304040504".
                for (int i = 0; i < cmdb.length(); i++) {
                    extVal.append("0" + cmdb.charAt(i));
                }
            }
            classicalORARequestBuilder.a(org.bouncycastle.asn1.q.a.d.b, "xx");
            classicalORARequestBuilder.a(org.bouncycastle.asn1.q.a.d.s, "exampleunit");
            classicalORARequestBuilder.a(org.bouncycastle.asn1.q.a.d.t, "exampleunit");
            classicalORARequestBuilder.a(org.bouncycastle.asn1.q.a.d.c_3, "exampleorg");

            classicalORARequestBuilder.a(org.bouncycastle.asn1.q.a.d.F, extVal.toString());
            classicalORARequestBuilder.a(org.bouncycastle.asn1.q.a.d.p, "xx");

            org.bouncycastle.pkcs.b csr =
                    new org.bouncycastle.pkcs.a.a_2(classicalORARequestBuilder.a(), publicKey);
            org.bouncycastle.operator.a.a_2 signerBuilder =
                    new org.bouncycastle.operator.a.a_2("SHA256WITHRSA");
            signerBuilder.a("BC");
            // Flag 0 is Base64.DEFAULT, which wraps lines and ends with a newline, so the END
            // marker appended below starts on its own line.
            certReq += Base64.encodeToString(csr.a(signerBuilder.a(privateKey)).b(), 0);
        } catch (Exception ee) {
            // A failure here still leaves the newly generated key pair in place.
            LogUtils.logError(TAG, ee, "getCertApplyCSR: ");
        }
        certReq += "-----END CERTIFICATE REQUEST-----";
        return certReq;
    }
}
