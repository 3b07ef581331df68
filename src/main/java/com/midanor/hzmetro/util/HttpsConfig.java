/*
 * Builds a TLS socket factory from an SSLContext whose one trust manager forwards server checks to
 * the platform's default X509 trust manager. Any failure while setting up the context surfaces as
 * an unchecked IllegalStateException rather than a checked exception.
 */
package com.midanor.hzmetro.util;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The SSL socket factory every client uses: it checks server certificates against the platform's trusted CAs.
 */
public class HttpsConfig {

    public static SSLSocketFactory createSSLSocketFactory() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trust store.
            tmf.init((KeyStore) null);
            // The first manager from the default factory is taken as the X509 one.
            final X509TrustManager defaultTm = (X509TrustManager) tmf.getTrustManagers()[0];
            sc.init(null, new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    // A rejected chain throws CertificateException here, which aborts the TLS
                    // handshake.
                    defaultTm.checkServerTrusted(chain, authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }}, new SecureRandom());
            return sc.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
