package com.tencent.txccm.appsdk.base.encrypt;

import android.text.TextUtils;
import android.util.Base64;

import com.tencent.txccm.appsdk.base.utils.LogUtil;

import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;

import org.bouncycastle.asn1.r.d;

public class CertUtil {
    public static final String TAG = CertUtil.class.getSimpleName();
    public static final String SERVER_PUBLIC_KEY = "-----BEGIN PUBLIC KEY-----\n" +
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDHQdJmTqj6jufzPJPTzPiZA+/2" +
            "CZh9EWSzbroCcX9REAiOjkR5inG22t7MVyjuryx6kRPRcA7uT7liDk7zZKwPWZer" +
            "23uuDGmfjW9J8A3RSoGp43eCoT9crrTYhBTYknvjJZFHQ0Es3nMybUihCKXy3Prn" +
            "UwMz9hxhI06OwIAoJQIDAQAB\n" +
            "-----END PUBLIC KEY-----";
    private static CertUtil instance;
    private RSAPublicKey publicKey;
    private RSAPrivateCrtKey privateCrtKey;

    private CertUtil() {

    }

    public static synchronized CertUtil getInstance() {
        if (instance == null) {
            instance = new CertUtil();
        }
        return instance;
    }

    private synchronized void init() {
        RSA rsa = new RSA();
        rsa.generateRSAKeyPair();
        this.publicKey = rsa.getPublicKey();
        this.privateCrtKey = rsa.getPrivateCrtKey();
    }

    public String encryptByServerPub(String msg) {
        try {
            RSAPublicKey serverPub = RSA.loadPublicKey(SERVER_PUBLIC_KEY);
            byte[] encrypt = RSA.encryptData(msg.getBytes(), serverPub);
            return Base64.encodeToString(encrypt, Base64.DEFAULT).replaceAll("\n", "");
        } catch (Exception e) {
            LogUtil.d("MyTag", "encryptByServerPub error = " + e.getMessage());
            return null;
        }
    }

    public synchronized RSAPrivateCrtKey genRSAPrivateCrtKey() {
        return privateCrtKey;
    }

    public RSAPublicKey genRSAPublicKey() {
        return publicKey;
    }

    public synchronized String getCertApplyCSR() {
        init();
        StringBuilder result = new StringBuilder("-----BEGIN CERTIFICATE REQUEST-----\n");
        String CN = "xx";
        String E = "tenpay";
        String O = "tenpay";
        String C = "tencent";
        String OU = "";
        String hardCode = "12134454";
        StringBuilder utfResult = new StringBuilder();
        if (!TextUtils.isEmpty(hardCode)) {
            for (int a = 0; a < 8; a++) {
                utfResult.append("0" + hardCode.charAt(a));
            }
        }
        OU = utfResult.toString();


        try {
            d cert = new d(org.bouncycastle.asn1.r.a.d.R);
            cert.a(org.bouncycastle.asn1.r.a.d.b, CN);
            cert.a(org.bouncycastle.asn1.r.a.d.s, E);
            cert.a(org.bouncycastle.asn1.r.a.d.t, O);
            cert.a(org.bouncycastle.asn1.r.a.d.c_3, C);
            cert.a(org.bouncycastle.asn1.r.a.d.F, OU);
            cert.a(org.bouncycastle.asn1.r.a.d.p, "xx");
            org.bouncycastle.pkcs.a.a_2 p10Builder =
                    new org.bouncycastle.pkcs.a.a_2(cert.a(), publicKey);
            org.bouncycastle.operator.a.a_2 csBuilder = new org.bouncycastle.operator.a.a_2("SHA256WITHRSA");
            result.append(Base64.encodeToString(p10Builder.a(csBuilder.a(privateCrtKey)).b(), Base64.DEFAULT));
        } catch (Exception e) {
            LogUtil.e(TAG, e, "getCertApplyCSR: ");
        }
        result.append("-----END CERTIFICATE REQUEST-----");
        return result.toString();
    }

}
