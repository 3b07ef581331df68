/*
 * Stores and loads per-user and per-card credential objects as files under a "txccm" directory
 * beside the app's files directory, encrypting sensitive fields with a key derived from the uin
 * and ccmOpenId. init must run first because it sets mKey and the two root directories that every
 * other method reads. The save methods encrypt fields in place, write the object to disk, then put
 * the plaintext values back. The load methods read the object and decrypt the same fields. Loads,
 * saves and getInstance all lock on TxccmCore.class.
 */
package com.tencent.txccm.appsdk.business;

import android.content.Context;
import android.util.Base64;

import com.tencent.txccm.appsdk.base.encrypt.AES;
import com.tencent.txccm.appsdk.base.utils.FileHelper;
import com.tencent.txccm.appsdk.base.utils.LogUtil;
import com.tencent.txccm.appsdk.base.utils.Utils;
import com.tencent.txccm.appsdk.business.model.CardCertInfo;
import com.tencent.txccm.appsdk.business.model.UserCertInfo;

import java.io.File;

/**
 * TxccmCore: 本地卡片凭证与用户凭证的加密存取
 */
public class TxccmCore {

    private static final String TAG = "TxccmCore";
    /**
     * Created lazily by getInstance and shared by every caller, so mKey and the paths below belong
     * to whichever init call ran last.
     */
    private static TxccmCore sInstance;

    private String mUin;
    /**
     * Null until init runs. A save or load before init passes a null key to AES.
     */
    private byte[] mKey; //对卡片凭证中的MacKey、TransKey、CCData、CardData以及用户私钥进行加密

    // 凭证在本地的存储地址，外层目录： txccm
    private String mCardRootPath; // 卡片凭证目录
    private String mUserRootPath; // 用户凭证目录
    /**
     * Overwritten by every single-card call, so it only reflects the file most recently deleted,
     * read or written.
     */
    private String mCardCertPath;  // 卡片凭证保存的路径
    private String mUserCertPath;  // 用户信息保存的路径

    /**
     * Holds the caller's plaintext object from the last saveCardCert, or a lazily loaded one.
     * clearCurrentCardCertInfo resets it so the next getCurrentCardCertInfo reloads from disk.
     */
    private CardCertInfo mCurrentCardCertInfo;


    private TxccmCore() {

    }


    private int delAllCardCert() {
        LogUtil.d(TAG, "delAllCardCert() called");
        FileHelper.delAllFiles(mCardRootPath);
        return 0;
    }

    private int delAllUserCert() {
        LogUtil.d(TAG, "delAllUserCert: ");
        FileHelper.delAllFiles(mUserRootPath);
        return 0;
    }


    /**
     * Double-checked locking: the unlocked test skips the monitor once the instance exists, and
     * the second test inside the lock stops two racing threads from each creating one.
     */
    public static TxccmCore getInstance() {
        if (sInstance == null) {
            synchronized (TxccmCore.class) {
                if (sInstance == null) {
                    sInstance = new TxccmCore();
                }
            }
        }
        return sInstance;
    }

    /**
     * 清除所有卡片相关数据
     * @param context
     * @param uin
     * @param ccmOpenId
     * @return
     */
    public int clearCardCert(Context context, String uin, String ccmOpenId) {
        LogUtil.d(TAG, "clearCardCert: ");
        // init recomputes the key and makes sure the directories exist before deletion. The root
        // path depends only on the context, so every card file is removed, not just this user's.
        init(context, uin, ccmOpenId);

        delAllCardCert();
        return 0;
    }

    public void clearCurrentCardCertInfo(){
        mCurrentCardCertInfo = null;
    }

    /**
     * 清除用户个人数据和卡片信息
     * @param context
     * @param uin
     * @param ccmOpenId
     * @return
     */
    public int clearUserAndCardCert(Context context, String uin, String ccmOpenId) {
        LogUtil.d(TAG, "clearUserAndCardCert: ");
        init(context, uin, ccmOpenId);

        delAllUserCert();
        delAllCardCert();

        return 0;
    }

    /**
     * 删除某张卡的凭证
     * @param appKey
     * @return
     */
    public int delCardCert(String appKey) {
        LogUtil.d(TAG, "delCardCert() called with: uin = [" + appKey + "]");

        // The file name is "card" plus the key under the card root set by init; for example,
        // appKey "123" gives ".../txccm/txccm_card/card123".
        mCardCertPath = mCardRootPath + File.separatorChar + "card" + appKey;
        FileHelper.delFile(mCardCertPath);

        return 0;
    }

    /**
     * 获取用户的某张卡凭证
     *
     * @param appKey
     * @return
     */
    public CardCertInfo getCardCert(String appKey) {
        // Same lock as the save methods, so a read never sees a file half written by saveCardCert
        // in this process.
        synchronized (TxccmCore.class) {
            LogUtil.d("", "core getCardCert");
            mCardCertPath = mCardRootPath + File.separatorChar + "card" + appKey;
            CardCertInfo cardCertInfo = null;
            try {
                // A missing file, a read error or a wrong type is only logged and leaves
                // cardCertInfo null, so callers must handle a null return.
                cardCertInfo = (CardCertInfo) FileHelper.loadObjFromFile(mCardCertPath);
            } catch (Exception e) {
                LogUtil.d("", "getCardCert: " + e.getMessage());
            }
            if (null != cardCertInfo) {
                String macKeyStr = cardCertInfo.getMacKey();
                // The three string fields are stored as NO_WRAP Base64 of the AES ciphertext.
                // Decoding reverses saveCardCert: Base64 decode, decrypt with mKey, then build a
                // string with the default charset.
                byte[] macKey = AES.decrypt(Base64.decode(macKeyStr, Base64.NO_WRAP), mKey);
                cardCertInfo.setMacKey(new String(macKey));

                String transKeyStr = cardCertInfo.getTransKey();
                byte[] transKey = AES.decrypt(Base64.decode(transKeyStr, Base64.NO_WRAP), mKey);
                cardCertInfo.setTransKey(new String(transKey));

                String ccDataStr = cardCertInfo.getCcData();
                byte[] ccData = AES.decrypt(Base64.decode(ccDataStr, Base64.NO_WRAP), mKey);
                cardCertInfo.setCcData(new String(ccData));

                // cardData is a byte array, so it is decrypted directly with no Base64 step.
                cardCertInfo.setCardData(AES.decrypt(cardCertInfo.getCardData(), mKey));
            }

            return cardCertInfo;
        }

    }


    /**
     * 默认取最后一次读取的卡信息：
     */
    public CardCertInfo getCurrentCardCertInfo(){
        if(mCurrentCardCertInfo == null){
            // Falls back to loading the card file keyed by mUin, which is whatever uin init last
            // received.
            mCurrentCardCertInfo = getCardCert(mUin);
        }
        return mCurrentCardCertInfo;
    }

    /**
     * 获取用户凭证
     *
     * @param ccmOpenId
     * @return
     */
    public UserCertInfo getUserCert(String ccmOpenId) {
        synchronized (TxccmCore.class) {
            LogUtil.d(TAG, "getUserCert: ");
            mUserCertPath = mUserRootPath + File.separatorChar + "user" + ccmOpenId;
            UserCertInfo userCertInfo = null;
            try {
                userCertInfo = (UserCertInfo) FileHelper.loadObjFromFile(mUserCertPath);
            } catch (Exception e) {
                LogUtil.d("", "getUserCert: " + e.getMessage());
            }
            if (null != userCertInfo) {
                // Only the private key is encrypted in the user file, and here it is decrypted in
                // place on the loaded object.
                userCertInfo.setUserPrivateKey(AES.decrypt(userCertInfo.getUserPrivateKey(), mKey));
            }

            return userCertInfo;
        }
    }


    /**
     * 保存卡的凭证
     *
     * @param cardCertInfo
     * @param ccmOpenId
     * @return
     */
    public int saveCardCert(CardCertInfo cardCertInfo, String ccmOpenId) {
        synchronized (TxccmCore.class) {
            // Caches the caller's object itself. The restores at the end put it back to plaintext,
            // so the cache never holds ciphertext after a normal return.
            mCurrentCardCertInfo = cardCertInfo;
            LogUtil.d("", "core saveCardCert");
            mCardCertPath = mCardRootPath + File.separatorChar + "card" + ccmOpenId;

            // The original values are kept in locals because the object is changed in place and
            // must be restored after it is written.
            String originMacKey = cardCertInfo.getMacKey();
            byte[] macKey = AES.encrypt(originMacKey.getBytes(), mKey);
            cardCertInfo.setMacKey(Base64.encodeToString(macKey, Base64.NO_WRAP));

            String originTransKey = cardCertInfo.getTransKey();
            byte[] transKey = AES.encrypt(originTransKey.getBytes(), mKey);
            cardCertInfo.setTransKey(Base64.encodeToString(transKey, Base64.NO_WRAP));

            String originCCData = cardCertInfo.getCcData();
            byte[] ccData = AES.encrypt(originCCData.getBytes(), mKey);
            cardCertInfo.setCcData(Base64.encodeToString(ccData, Base64.NO_WRAP));

            byte[] originCardData = cardCertInfo.getCardData();
            byte[] cardDataEncrypt = AES.encrypt(originCardData, mKey);
            cardCertInfo.setCardData(cardDataEncrypt);

            // The file is written while the object holds ciphertext, so only encrypted field
            // values reach disk.
            FileHelper.saveObjToFile(mCardCertPath, cardCertInfo);

            // Restores the plaintext so the caller and mCurrentCardCertInfo keep usable values
            // after saving.
            cardCertInfo.setMacKey(originMacKey);
            cardCertInfo.setTransKey(originTransKey);
            cardCertInfo.setCcData(originCCData);
            cardCertInfo.setCardData(originCardData);
            return 0;
        }

    }

    /**
     * 保存用户信息
     *
     * @param ccmOpenId
     * @return
     */
    public int saveUserCert(UserCertInfo user, String ccmOpenId) {
        synchronized (TxccmCore.class) {
            LogUtil.d(TAG, "saveUserCert: ");
            mUserCertPath = mUserRootPath + File.separatorChar + "user" + ccmOpenId;

            byte[] originPrivateKey = user.getUserPrivateKey();
            // Same in-place pattern as saveCardCert: encrypt, write, then restore
            // originalPrivateKey on the caller's object.
            user.setUserPrivateKey(AES.encrypt(originPrivateKey, mKey));

            FileHelper.saveObjToFile(mUserCertPath, user);

            user.setUserPrivateKey(originPrivateKey);

            return 0;
        }

    }

    /**
     * Must run before any load, save or delete, because it sets the key and both root directories.
     * Each call replaces the previous user's key.
     */
    public void init(Context context, String uin, String ccmOpenId) {
        mUin = uin;

        // 由uin和ccmOpenId派生的本地加密密钥
        mKey = Utils.getMd5((mUin + ccmOpenId).getBytes()).substring(0, 16).getBytes();


        StringBuilder txbPath = new StringBuilder();

        // Uses the parent of the files directory, so the result is ".../<app data dir>/txccm"
        // rather than a path inside files.
        txbPath.append(context.getFilesDir().getParentFile().getAbsolutePath());
        txbPath.append(File.separatorChar);
        txbPath.append("txccm");

        mUserRootPath = txbPath.toString() + File.separatorChar + "txccm_user";
        mCardRootPath = txbPath.toString() + File.separatorChar + "txccm_card";

        // The parent directory is checked first so both subdirectories can be created beneath it.
        FileHelper.checkDir(txbPath.toString());

        FileHelper.checkDir(mUserRootPath);
        FileHelper.checkDir(mCardRootPath);
    }


}
