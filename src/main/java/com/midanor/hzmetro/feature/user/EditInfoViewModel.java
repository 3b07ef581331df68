/*
 * Gives the profile screens one object for reading and editing the user. It builds UserRepo from
 * the local and remote user sources and passes each call through, adding the stored token and
 * delivering results on the main thread. The token is read again on every call, so clearToken
 * takes effect on the next request.
 */
package com.midanor.hzmetro.feature.user;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;

import com.midanor.hzmetro.data.bean.UserInfoBean;
import com.midanor.hzmetro.data.repos.UserRepo;
import com.midanor.hzmetro.data.source.local.LocalUserDataSource;
import com.midanor.hzmetro.data.source.remote.RemoteUserDataSource;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;

/**
 * Wraps UserRepo for the profile screen and its edit screens. Every call carries the stored token
 * ("userid"), and every stream is delivered on the main thread.
 */
public class EditInfoViewModel extends AndroidViewModel {

    private UserRepo mUserRepo;

    public EditInfoViewModel(@NonNull Application application) {
        super(application);
        mUserRepo = UserRepo.getInstance(LocalUserDataSource.getInstance(application),
                RemoteUserDataSource.getInstance());
    }

    /**
     * Reads the "userid" cache with "" as the default. That value serves as the token and is the
     * same key AuthInterceptor reads.
     */
    private String getToken() {
        return mUserRepo.getCache("userid", "");
    }

    public Flowable<UserInfoBean> getUserInfo() {
        // observeOn only moves where results are delivered; the thread the repository's work runs
        // on is set inside UserRepo.
        return mUserRepo.getUserInfo(getToken()).observeOn(AndroidSchedulers.mainThread());
    }

    public Completable modifyAvatar(File file) {
        return mUserRepo.modifyAvatar(file, getToken()).observeOn(AndroidSchedulers.mainThread());
    }

    public Completable modifyNickName(String nickName) {
        return mUserRepo.modifyNickName(nickName, getToken()).observeOn(AndroidSchedulers.mainThread());
    }

    public Completable modifyPassword(String oldPassword, String newPassword) {
        return mUserRepo.modifyPassword(oldPassword, newPassword, getToken())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The code goes to the new phone number.
     */
    public Completable sendModifyPhoneVerifyCode(String phone) {
        // Unlike the other calls, this one is sent without the token.
        return mUserRepo.sendModifyPhoneVerifyCode(phone).observeOn(AndroidSchedulers.mainThread());
    }

    public Completable modifyPhone(String phone, String verifyCode) {
        return mUserRepo.modifyPhone(phone, verifyCode, getToken())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Setting "userid" to "" is how the token is dropped, after which AuthInterceptor adds no
     * token header.
     */
    void clearToken() {
        mUserRepo.saveCache("userid", "");
    }

    void resetIndex() {
        mUserRepo.saveCache("index", "1");
    }
}
