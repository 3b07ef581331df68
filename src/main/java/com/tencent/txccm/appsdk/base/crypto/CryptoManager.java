/*
 * Lazily created process-wide singleton whose synchronized methods forward SHA-1 hashing to
 * Sha1Util and 4-byte MAC computation to DesUtil.mac. desEncrypt takes (key, data) but passes them
 * to mac as (data, key).
 */
package com.tencent.txccm.appsdk.base.crypto;

public class CryptoManager {

    private static CryptoManager instance = null;

    public static synchronized CryptoManager getInstance() {
        if (instance == null) {
            instance = new CryptoManager();
        }
        return instance;
    }

    public synchronized byte[] sha1(String src) {
        return Sha1Util.sha1(src);
    }

    public synchronized byte[] desEncrypt(byte[] key, byte[] data) {
        return DesUtil.mac(data, key);
    }
}
