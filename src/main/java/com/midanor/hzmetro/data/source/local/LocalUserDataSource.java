/*
 * Holds a string cache in SharedPreferences for user data behind a single static instance, built
 * on the first getInstance call and cleared by destoryInstance. It opens the same PREF_FILE_NAME
 * file as LocalMetroDataSource, so values saved through one can be read through the other under
 * the same key.
 */
package com.midanor.hzmetro.data.source.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.midanor.hzmetro.data.bean.UserInfoBean;
import com.midanor.hzmetro.data.bean.VersionBean;
import com.midanor.hzmetro.data.source.UserDataSource;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.io.File;
import java.util.List;

public class LocalUserDataSource implements UserDataSource {

    /**
     * Null until getInstance first runs, and again after destoryInstance.
     */
    @Nullable
    private static LocalUserDataSource INSTANCE;

    private Context mContext;
    private SharedPreferences mSharedPreferences;

    private LocalUserDataSource(Context context) {
        mContext = context;
        // Private mode keeps the file readable only by this app's own user id.
        mSharedPreferences = mContext.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Later calls return the first instance and ignore their Context argument until
     * destoryInstance clears it.
     */
    public static LocalUserDataSource getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new LocalUserDataSource(context);
        }
        return INSTANCE;
    }

    public static void destoryInstance(){
        INSTANCE = null;
    }

    @Override
    public void saveCache(String key, String value) {
        // apply() commits to memory immediately and writes to disk in the background, without
        // reporting failure.
        mSharedPreferences.edit().putString(key, value).apply();
    }

    @Override
    public String getCache(String key, String defaultValue) {
        // Yields defaultValue when the key is missing; a value of another type stored under the
        // key would make getString throw ClassCastException.
        return mSharedPreferences.getString(key, defaultValue);
    }

    @Override
    public Flowable<String> login(String phone, String authCode) {
        return null;
    }

    @Override
    public Flowable<String> register(String phone, String authCode, String password) {
        return null;
    }

    @Override
    public Completable sendRegVerifyCode(String phone) {
        return null;
    }

    @Override
    public Completable sendResetVerifyCode(String phone) {
        return null;
    }

    @Override
    public Completable sendModifyPhoneVerifyCode(String phone) {
        return null;
    }

    @Override
    public Flowable<String> resetPassword(String phone, String authCode, String password) {
        return null;
    }

    @Override
    public Completable modifyAvatar(File imageFile, String token) {
        return null;
    }

    @Override
    public Completable modifyPhone(String phone, String authCode, String token) {
        return null;
    }

    @Override
    public Completable modifyPassword(String oldPassword, String newPassword, String token) {
        return null;
    }

    @Override
    public Completable modifyNickName(String nickName, String token) {
        return null;
    }

    @Override
    public Flowable<UserInfoBean> getUserInfo(String token) {
        return null;
    }

    @Override
    public Flowable<VersionBean> checkNewVersion(String token) {
        return null;
    }

    @Override
    public Completable feedback(String token, List<File> imageFile, String content, String phone) {
        return null;
    }
}
