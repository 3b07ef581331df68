/*
 * Generates an RSA key pair and a PKCS#10 certificate signing request for its public key, signed
 * SHA-256 with RSA by the private key and returned as Base64 text between PEM-style BEGIN/END
 * lines. getCertApplyCSR is the only caller of init, so genRSAPublicKey and genRSAPrivateCrtKey
 * return null until it has run, and each later call replaces the pair. encryptByServerPub is
 * independent: it RSA-encrypts a message with the embedded PEM public key and returns single-line
 * Base64.
 */
package com.tencent.txccm.appsdk.base.encrypt;

import android.text.TextUtils;
import android.util.Base64;

import com.tencent.txccm.appsdk.base.utils.LogUtil;

import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;

import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

public class CertUtil {
    public static final String TAG = CertUtil.class.getSimpleName();
    public static final String SERVER_PUBLIC_KEY = "-----BEGIN PUBLIC KEY-----\n" +
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDHQdJmTqj6jufzPJPTzPiZA+/2" +
            "CZh9EWSzbroCcX9REAiOjkR5inG22t7MVyjuryx6kRPRcA7uT7liDk7zZKwPWZer" +
            "23uuDGmfjW9J8A3RSoGp43eCoT9crrTYhBTYknvjJZFHQ0Es3nMybUihCKXy3Prn" +
            "UwMz9hxhI06OwIAoJQIDAQAB\n" +
            "-----END PUBLIC KEY-----";
    /**
     * Created lazily under the class lock in getInstance.
     */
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

    /**
     * Replaces both key fields with a freshly generated pair; the previous keys are discarded.
     */
    private synchronized void init() {
        RSA rsa = new RSA();
        rsa.generateRSAKeyPair();
        this.publicKey = rsa.getPublicKey();
        this.privateCrtKey = rsa.getPrivateCrtKey();
    }

    public String encryptByServerPub(String msg) {
        try {
            // The PEM is parsed again on every call; msg.getBytes uses the platform default
            // charset, which is UTF-8 on Android.
            RSAPublicKey serverPub = RSA.loadPublicKey(SERVER_PUBLIC_KEY);
            byte[] encrypt = RSA.encryptData(msg.getBytes(), serverPub);
            // Base64.DEFAULT inserts line breaks, and removing them yields a single-line string.
            return Base64.encodeToString(encrypt, Base64.DEFAULT).replaceAll("\n", "");
        } catch (Exception e) {
            LogUtil.d("MyTag", "encryptByServerPub error = " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns the private key from the most recent getCertApplyCSR call, or null if that method
     * has not run.
     */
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
            // Reads exactly 8 characters, so hardCode needs at least 8. Each character gets a "0"
            // prefix, so "12134454" becomes "0102010304040504".
            for (int a = 0; a < 8; a++) {
                utfResult.append("0" + hardCode.charAt(a));
            }
        }
        OU = utfResult.toString();


        try {
            X500NameBuilder cert = new X500NameBuilder(BCStyle.INSTANCE);
            cert.addRDN(BCStyle.CN, CN);
            cert.addRDN(BCStyle.E, E);
            cert.addRDN(BCStyle.O, O);
            // bcprov 1.86 rejects a country value that is not 2 letters as text; given encoded, it goes in as before
            cert.addRDN(BCStyle.C, new DERPrintableString(C));
            cert.addRDN(BCStyle.OU, OU);
            cert.addRDN(BCStyle.L, "xx");
            JcaPKCS10CertificationRequestBuilder p10Builder =
                    new JcaPKCS10CertificationRequestBuilder(cert.build(), publicKey);
            JcaContentSignerBuilder csBuilder = new JcaContentSignerBuilder("SHA256WITHRSA");
            // The Base64 body uses DEFAULT flags, so it already ends with a newline before the END
            // line is appended.
            result.append(Base64.encodeToString(p10Builder.build(csBuilder.build(privateCrtKey)).getEncoded(), Base64.DEFAULT));
        } catch (Exception e) {
            // On failure the exception is only logged, and the method still returns the BEGIN and
            // END lines with nothing between them.
            LogUtil.e(TAG, e, "getCertApplyCSR: ");
        }
        result.append("-----END CERTIFICATE REQUEST-----");
        return result.toString();
    }

}
