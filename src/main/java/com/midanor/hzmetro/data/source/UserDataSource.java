/*
 * Declares account operations (login, registration, verification codes, password reset, profile
 * edits, user info, version check, feedback) as RxJava streams, alongside the string cache from
 * DataSource. Login, register and resetPassword emit a String; calls that only succeed or fail
 * return Completables.
 */
package com.midanor.hzmetro.data.source;

import com.midanor.hzmetro.data.bean.UserInfoBean;
import com.midanor.hzmetro.data.bean.VersionBean;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.io.File;
import java.util.List;

public interface UserDataSource extends DataSource {

    Flowable<String> login(String phone, String authCode);

    Flowable<String> register(String phone, String authCode, String password);

    Completable sendRegVerifyCode(String phone);

    Completable sendResetVerifyCode(String phone);

    Completable sendModifyPhoneVerifyCode(String phone);

    Flowable<String> resetPassword(String phone, String authCode, String password);

    /**
     * The modify calls take the token last, whereas getUserInfo, checkNewVersion and feedback take
     * it first.
     */
    Completable modifyAvatar(File imageFile, String token);

    Completable modifyPhone(String phone, String authCode, String token);

    Completable modifyPassword(String oldPassword, String newPassword, String token);

    Completable modifyNickName(String nickName, String token);

    Flowable<UserInfoBean> getUserInfo(String token);

    Flowable<VersionBean> checkNewVersion(String token);

    Completable feedback(String token, List<File> imageFile, String content, String phone);
}
