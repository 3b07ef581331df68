/*
 * Wraps a local and a remote UserDataSource: every account action other than saveCache and
 * getCache is sent to the remote source on RxJava's io scheduler, and on success some results are
 * written to the local cache. Identity calls store the returned uid under "userid" and the account
 * name under "userName". Profile calls keep "name", "photo" and "uid" in step with the server.
 * Cache writes in doOnNext or doOnComplete run only when the remote call succeeds, so a failed
 * call leaves the cache as it was.
 */
package com.midanor.hzmetro.data.repos;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.midanor.hzmetro.data.bean.UserInfoBean;
import com.midanor.hzmetro.data.bean.VersionBean;
import com.midanor.hzmetro.data.source.UserDataSource;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class UserRepo implements UserDataSource {

    @Nullable
    private static UserRepo INSTANCE = null;

    @NonNull
    private UserDataSource mLocalDataSource;

    @NonNull
    private UserDataSource mRemoteDataSource;

    private UserRepo(@NonNull UserDataSource localDataSource, @NonNull UserDataSource remoteDataSource) {
        mLocalDataSource = localDataSource;
        mRemoteDataSource = remoteDataSource;
    }

    /**
     * Builds the instance only on the first call; later arguments are ignored until
     * destroryInstance clears it.
     */
    public static UserRepo getInstance(@NonNull UserDataSource localDataSource, @NonNull UserDataSource remoteDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new UserRepo(localDataSource, remoteDataSource);
        }
        return INSTANCE;
    }

    public static void destroryInstance() {
        INSTANCE = null;
    }

    @Override
    public void saveCache(String k, String v) {
        mLocalDataSource.saveCache(k, v);
    }

    @Override
    public String getCache(String k, String defaultV) {
        return mLocalDataSource.getCache(k, defaultV);
    }

    @Override
    public Completable sendRegVerifyCode(String phoneNum) {
        return mRemoteDataSource.sendRegVerifyCode(phoneNum).subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<String> register(String userName, String md5Password, String verityCode) {
        return mRemoteDataSource.register(userName, md5Password, verityCode)
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String uid) throws Exception {
                        // Stores the uid the server returns under "userid", the key name
                        // MetroRepo's getAccessToken reads back.
                        mLocalDataSource.saveCache("userid", uid);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<String> login(final String userName, String md5Password) {
        return mRemoteDataSource.login(userName, md5Password).doOnNext(new Consumer<String>() {
            @Override
            public void accept(String uid) throws Exception {
                // Along with the name and uid, "Historystartid" is cleared to an empty string;
                // MetroRepo's createOrder fills that key with the start id of the last order.
                mLocalDataSource.saveCache("userName", userName);
                mLocalDataSource.saveCache("userid", uid);
                mLocalDataSource.saveCache("Historystartid", "");

            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<UserInfoBean> getUserInfo(String token) {
        return mRemoteDataSource.getUserInfo(token).doOnNext(new Consumer<UserInfoBean>() {
            @Override
            public void accept(UserInfoBean userInfoBean) throws Exception {
                // Profile fields go to separate keys. The id is turned into text by string
                // concatenation and stored under "uid", a different key from the "userid" written
                // at login.
                mLocalDataSource.saveCache("userName", userInfoBean.getUserName());
                mLocalDataSource.saveCache("name", userInfoBean.getNickName());
                mLocalDataSource.saveCache("photo", userInfoBean.getAvatar());
                mLocalDataSource.saveCache("uid", userInfoBean.getId() + "");
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Completable sendResetVerifyCode(String userName) {
        return mRemoteDataSource.sendResetVerifyCode(userName).subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<String> resetPassword(final String userName, String verifyCode, String newMd5Password) {
        return mRemoteDataSource.resetPassword(userName, verifyCode, newMd5Password).doOnNext(new Consumer<String>() {
            @Override
            public void accept(String uid) throws Exception {
                // A password reset also signs the user in locally: the returned uid replaces
                // "userid", and the userName argument becomes the stored name.
                mLocalDataSource.saveCache("userid", uid);
                mLocalDataSource.saveCache("userName", userName);
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<VersionBean> checkNewVersion(String version) {
        return mRemoteDataSource.checkNewVersion(version).subscribeOn(Schedulers.io());
    }

    @Override
    public Completable modifyAvatar(File iconFile, String token) {
        // Uploading an avatar does not update "photo"; the cached avatar value changes only on the
        // next getUserInfo.
        return mRemoteDataSource.modifyAvatar(iconFile, token).subscribeOn(Schedulers.io());
    }

    @Override
    public Completable modifyNickName(final String nickName, String token) {
        return mRemoteDataSource.modifyNickName(nickName, token).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                // Once the server accepts the change, the cached nickname is updated under "name",
                // the same key getUserInfo writes.
                mLocalDataSource.saveCache("name", nickName);
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Completable modifyPassword(String orignPwd, String newPwd, String token) {
        return mRemoteDataSource.modifyPassword(orignPwd, newPwd, token).subscribeOn(Schedulers.io());
    }

    @Override
    public Completable sendModifyPhoneVerifyCode(String token) {
        return mRemoteDataSource.sendModifyPhoneVerifyCode(token).subscribeOn(Schedulers.io());
    }

    @Override
    public Completable modifyPhone(final String phone, String verifyCode, String token) {
        return mRemoteDataSource.modifyPhone(phone, verifyCode, token).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                // Only after the server confirms the change does the new phone number replace
                // "userName", the same key login and getUserInfo write.
                mLocalDataSource.saveCache("userName", phone);
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Completable feedback(String description, List<File> fileList, String contact, String token) {
        return mRemoteDataSource.feedback(description, fileList, contact, token).subscribeOn(Schedulers.io());
    }
}
