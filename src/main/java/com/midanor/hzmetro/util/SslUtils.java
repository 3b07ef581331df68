/*
 * Creates a TLS socket factory from an SSLContext set up with null key and trust managers, so the
 * platform defaults are used; if any step throws, the exception is swallowed and null is returned.
 */
package com.midanor.hzmetro.util;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class SslUtils {
    public static SSLSocketFactory createTrustAllFactory() {
        SSLSocketFactory factory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            factory = sc.getSocketFactory();
        } catch (Exception ignored) {
        }
        return factory;
    }
}
