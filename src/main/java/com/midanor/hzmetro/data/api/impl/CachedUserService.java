/*
 * Backs the user service's key-value store with the private SharedPreferences file "text", the
 * same file CachedDataService opens, so a value saved through either class can be loaded through
 * the other. One instance is created by the first getInstance call and reused afterwards.
 */
package com.midanor.hzmetro.data.api.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.midanor.hzmetro.data.bean.UserInfoBean;
import com.midanor.hzmetro.data.bean.VersionBean;
import com.midanor.hzmetro.data.api2.UserService;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.io.File;
import java.util.List;

/**
 * @describe 缓存用户服务
 */

public class CachedUserService implements UserService {

    /**
     * Set by the first getInstance call and kept, so the Context passed on any later call is
     * ignored.
     */
    @Nullable
    private static CachedUserService instance = null;
    private SharedPreferences preferences;
    private Context context;

    private CachedUserService(Context context) {
        this.context = context;
        // Opening the same file name again yields the same stored key set that CachedDataService
        // reads.
        preferences = this.context.getSharedPreferences("text", Context.MODE_PRIVATE);
    }

    public static CachedUserService getInstance(Context context) {
        if (instance == null) {
            instance = new CachedUserService(context);
        }
        return instance;
    }

    @Override
    public void save(String key, String value) {
        // apply() makes the value readable by load at once and writes it to disk in the
        // background, with no failure reported to the caller.
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public String load(String key, String defaultValue) {
        // Returns defaultValue when the key was never saved in the shared "text" file by either
        // service.
        return preferences.getString(key, defaultValue);
    }

    /**
     * 上传用户图像
     *
     * @param iconFile 用户图像
     */
    @Override
    public Completable uploadFile(File iconFile, String id) {
        return null;
    }

    @Override
    public Completable logout(String token) {
        return null;
    }

    @Override
    public Completable uploadFiles(String phone, List<File> file, String code, String des) {
        return null;
    }

    @Override
    public Flowable<String> sendVerifyCode(String phone, String code, String des) {
        return null;
    }

    @Override
    public Flowable<UserInfoBean> getUserInfo(String token) {
        return null;
    }

    @Override
    public Flowable<String> verifyCode(String token, String userName, String name) {
        return null;
    }

    @Override
    public Completable resetPassword(String token) {
        return null;
    }

    @Override
    public Completable changePassword(String phone, String name, String users) {
        return null;
    }

    @Override
    public Flowable<String> login(String name, String nickName) {
        return null;
    }

    @Override
    public Completable register(String phone, String psw) {
        return null;
    }

    @Override
    public Completable bindPhone(String phone, String code, String about) {
        return null;
    }

    @Override
    public Flowable<VersionBean> getVersion(String code) {
        return null;
    }

    @Override
    public Completable submitFeedback(String feedback) {
        return null;
    }

}
