/*
 * Stores one user certificate and one card certificate per pin as serialized files, encrypting
 * their secret fields with AES before writing and decrypting them after reading. init must run
 * first: it derives the AES key from appId and secret and sets the two directories that every path
 * is built from. Save and get methods lock on the class and build each path as directory plus
 * "user" or "card" plus the pin. The latest saved or loaded card object is also kept in memory,
 * and the clear methods re-run init before emptying the directories.
 */
package com.tencent.txccm.appsdk.business;

import android.content.Context;
import android.util.Base64;

import com.tencent.txccm.appsdk.base.crypto.AesUtil;
import com.tencent.txccm.appsdk.base.utils.CommonUtils;
import com.tencent.txccm.appsdk.base.utils.FileUtils;
import com.tencent.txccm.appsdk.base.utils.LogUtils;
import com.tencent.txccm.appsdk.business.model.CardCertInfo;
import com.tencent.txccm.appsdk.business.model.UserCertInfo;

import java.io.File;

public class CertStore {
    private static final String TAG = "";
    /**
     * Lazily created under the class lock. The same lock also serializes the save and get calls.
     */
    private static CertStore instance;

    /**
     * Derived in init; null until then, so saving or loading before init passes a null key to
     * AesUtil.
     */
    private byte[] aesKey;

    private String appId;
    private String secret;

    private String userCertDir;
    private String userCertPath;

    private String cardCertPath;
    private String cardCertDir;

    /**
     * Holds the caller's own object from saveCardCert, not a copy, so later changes made by the
     * caller show through.
     */
    private CardCertInfo cachedCardCert;

    public static CertStore getInstance() {
        if (instance == null) {
            synchronized (CertStore.class) {
                if (instance == null) {
                    instance = new CertStore();
                }
            }
        }
        return instance;
    }

    private CertStore() {
    }

    private int deleteAllUserCerts() {
        LogUtils.logDebug(TAG, "delAllUserCert: ");
        FileUtils.deleteDirectoryContents(userCertDir);
        return 0;
    }

    private int deleteAllCardCerts() {
        LogUtils.logDebug(TAG, "delAllCardCert() called");
        FileUtils.deleteDirectoryContents(cardCertDir);
        return 0;
    }

    /**
     * Encrypts the caller's object in place, writes it and then restores it, so the same instance
     * must not be read by other threads during the call. A null macKey, transKey or ccData throws
     * NullPointerException from getBytes before anything is written.
     */
    public int saveCardCert(CardCertInfo cardCertInfo, String pin) {
        synchronized (CertStore.class) {
            this.cachedCardCert = cardCertInfo;
            LogUtils.logDebug("", "core saveCardCert");
            cardCertPath = cardCertDir + File.separatorChar + "card" + pin;

            // Encrypt the sensitive fields for storage, then restore the caller's plain values.
            String macKey = cardCertInfo.getMacKey();
            cardCertInfo.setMacKey(
                    Base64.encodeToString(AesUtil.encrypt(macKey.getBytes(), aesKey), Base64.NO_WRAP));

            String transKey = cardCertInfo.getTransKey();
            cardCertInfo.setTransKey(
                    Base64.encodeToString(AesUtil.encrypt(transKey.getBytes(), aesKey), Base64.NO_WRAP));

            String ccData = cardCertInfo.getCcData();
            cardCertInfo.setCcData(
                    Base64.encodeToString(AesUtil.encrypt(ccData.getBytes(), aesKey), Base64.NO_WRAP));

            byte[] cardData = cardCertInfo.getCardData();
            cardCertInfo.setCardData(AesUtil.encrypt(cardData, aesKey));
            // At this point the object holds only ciphertext, so the file never contains the plain
            // keys.
            FileUtils.saveObject(cardCertPath, cardCertInfo);

            cardCertInfo.setMacKey(macKey);
            cardCertInfo.setTransKey(transKey);
            cardCertInfo.setCcData(ccData);
            cardCertInfo.setCardData(cardData);
            return 0;
        }
    }

    /**
     * Only the private key is encrypted. The other fields are written as they are, and the
     * original key array is put back afterwards.
     */
    public int saveUserCert(UserCertInfo userCertInfo, String pin) {
        synchronized (CertStore.class) {
            LogUtils.logDebug(TAG, "saveUserCert: ");
            userCertPath = userCertDir + File.separatorChar + "user" + pin;
            byte[] originPrivateKey = userCertInfo.getUserPrivateKey();
            userCertInfo.setUserPrivateKey(AesUtil.encrypt(originPrivateKey, aesKey));
            FileUtils.saveObject(userCertPath, userCertInfo);
            userCertInfo.setUserPrivateKey(originPrivateKey);
            return 0;
        }
    }

    /**
     * Any exception while loading, including a wrong type in the file, is logged and turns into a
     * null return.
     */
    public UserCertInfo getUserCert(String pin) {
        synchronized (CertStore.class) {
            LogUtils.logDebug(TAG, "getUserCert: ");
            userCertPath = userCertDir + File.separatorChar + "user" + pin;
            UserCertInfo obj = null;
            try {
                obj = (UserCertInfo) FileUtils.loadObject(userCertPath);
            } catch (Exception e) {
                LogUtils.logDebug("", "getUserCert: " + e.getMessage());
            }
            if (obj != null) {
                // Reverses the encryption done in saveUserCert with the current key, so it only
                // matches files written after init with the same appId and secret.
                obj.setUserPrivateKey(AesUtil.decrypt(obj.getUserPrivateKey(), aesKey));
            }
            return obj;
        }
    }

    public void init(Context context, String appId, String secret) {
        this.appId = appId;
        this.secret = secret;
        // The key is the first 16 characters of the md5Hex result for appId + secret, turned into
        // bytes. Changing either credential changes the key for all files.
        aesKey = CommonUtils.md5Hex((this.appId + this.secret).getBytes()).substring(0, 16).getBytes();

        // Uses the parent of the app's files directory as the storage root.
        String basePath = context.getFilesDir().getParentFile().getAbsolutePath() + File.separatorChar + "";

        userCertDir = basePath + File.separatorChar + "";
        cardCertDir = basePath + File.separatorChar + "";

        FileUtils.ensureDirectory(basePath);
        FileUtils.ensureDirectory(userCertDir);
        FileUtils.ensureDirectory(cardCertDir);
    }

    /**
     * Calls init with the given credentials first, so it works without an earlier init but
     * replaces the stored appId, secret and key.
     */
    public int clearUserAndCardCert(Context context, String appId, String secret) {
        LogUtils.logDebug(TAG, "clearUserAndCardCert: ");
        init(context, appId, secret);
        deleteAllUserCerts();
        deleteAllCardCerts();
        return 0;
    }

    /**
     * Falls back to reading the card file whose suffix is the appId stored by init. Unlike
     * getCardCert it takes no lock around the cache check.
     */
    public CardCertInfo getCachedCardCert() {
        if (cachedCardCert == null) {
            cachedCardCert = getCardCert(this.appId);
        }
        return cachedCardCert;
    }

    /**
     * Returns null if loading fails. A field that decodes or decrypts badly makes Base64 or
     * AesUtil fail here, outside the try block.
     */
    public CardCertInfo getCardCert(String pin) {
        synchronized (CertStore.class) {
            LogUtils.logDebug("", "core getCardCert");
            cardCertPath = cardCertDir + File.separatorChar + "card" + pin;

            CardCertInfo obj = null;
            try {
                obj = (CardCertInfo) FileUtils.loadObject(cardCertPath);
            } catch (Exception e) {
                LogUtils.logDebug("", "getCardCert: " + e.getMessage());
            }
            if (obj != null) {
                String macKey = obj.getMacKey();
                // Decoded bytes become a String with the platform default charset, matching
                // getBytes() in saveCardCert.
                obj.setMacKey(
                        new String(AesUtil.decrypt(Base64.decode(macKey, Base64.NO_WRAP), aesKey)));
                String transKey = obj.getTransKey();
                obj.setTransKey(
                        new String(AesUtil.decrypt(Base64.decode(transKey, Base64.NO_WRAP), aesKey)));
                String ccData = obj.getCcData();
                obj.setCcData(new String(AesUtil.decrypt(Base64.decode(ccData, Base64.NO_WRAP), aesKey)));
                byte[] cardData = obj.getCardData();
                obj.setCardData(AesUtil.decrypt(cardData, aesKey));
            }
            return obj;
        }
    }

    /**
     * Deletes the card files only. cachedCardCert is left as it is until clearCachedCardCert is
     * called.
     */
    public int clearCardCert(Context context, String appId, String secret) {
        LogUtils.logDebug(TAG, "clearCardCert: ");
        init(context, appId, secret);
        deleteAllCardCerts();
        return 0;
    }

    /**
     * The next getCachedCardCert call then reloads from disk.
     */
    public void clearCachedCardCert() {
        this.cachedCardCert = null;
    }
}
