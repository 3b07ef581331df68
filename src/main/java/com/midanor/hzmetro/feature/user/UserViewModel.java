/*
 * Gives the UI access to UserRepo's account operations: verification codes, register, login,
 * password reset, profile fetch and feedback upload. Each stream is observed on the Android main
 * thread, so subscribers can update views directly. It also reads and writes a few cached string
 * entries through the same repository, which comes from UserRepo.getInstance with local and remote
 * data sources.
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
import java.util.List;

public class UserViewModel extends AndroidViewModel {

    private UserRepo mUserRepo;

    public UserViewModel(@NonNull Application application) {
        super(application);
        // The local source needs the Application context; the remote one takes no arguments.
        mUserRepo = UserRepo.getInstance(LocalUserDataSource.getInstance(application),
                RemoteUserDataSource.getInstance());
    }

    /**
     * Returns the cached userName entry, or an empty string if none is stored.
     */
    public String getSavedPhone() {
        return mUserRepo.getCache("userName", "");
    }

    /**
     * The argument must not be null, or equals throws. An empty argument matches when no
     * fromactivity entry is cached, because the default is "".
     */
    public boolean isFromActivity(String fromActivity) {
        return fromActivity.equals(mUserRepo.getCache("fromactivity", ""));
    }

    public void resetFromActivity() {
        mUserRepo.saveCache("fromactivity", "");
    }

    /**
     * Blanks ishuan, while logout in UserInfoActivity stores "1" under the same key.
     */
    public void resetIsHuan() {
        mUserRepo.saveCache("ishuan", "");
    }


    /**
     * observeOn moves only the downstream callbacks to the main thread; the thread the work runs
     * on is left to the repository.
     */
    public Completable sendRegVerifyCode(String phone) {
        return mUserRepo.sendRegVerifyCode(phone).observeOn(AndroidSchedulers.mainThread());
    }

    public Flowable<String> register(String phone, String password, String verifyCode) {
        return mUserRepo.register(phone, password, verifyCode)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Flowable<String> login(String phone, String password) {
        return mUserRepo.login(phone, password)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Completable sendResetVerifyCode(String phone) {
        return mUserRepo.sendResetVerifyCode(phone).observeOn(AndroidSchedulers.mainThread());
    }

    public Flowable<String> resetPassword(String phone, String password, String verifyCode) {
        return mUserRepo.resetPassword(phone, password, verifyCode)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Flowable<UserInfoBean> getUserInfo(String accessToken) {
        return mUserRepo.getUserInfo(accessToken)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Completable feedback(
            String content, List<File> files, String accessToken, String typeDescribe) {
        return mUserRepo.feedback(content, files, accessToken, typeDescribe)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
