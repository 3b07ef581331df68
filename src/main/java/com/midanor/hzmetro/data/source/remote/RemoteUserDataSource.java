/*
 * Runs account operations against the remote UserCenter service: registration, login, profile
 * reads, verification codes, password, phone, avatar and nickname changes, version checks and
 * feedback. As in the metro source, one lazily built singleton owns a client from
 * ServiceGenerator, and each method sends a fixed operation name plus its arguments. Replies with
 * data go through ResponseTransformer.toSingleData. Replies without data become Completables
 * through sCompletableMapper or sCompletableMapper2. The two upload methods build OkHttp multipart
 * bodies before calling the service.
 */
package com.midanor.hzmetro.data.source.remote;

import com.midanor.hzmetro.data.ResponseTransformer;
import com.midanor.hzmetro.data.ServiceGenerator;
import com.midanor.hzmetro.data.bean.SingleResponse;
import com.midanor.hzmetro.data.bean.UserInfoBean;
import com.midanor.hzmetro.data.bean.VersionBean;
import com.midanor.hzmetro.data.service.UserCenter;
import com.midanor.hzmetro.data.source.UserDataSource;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RemoteUserDataSource implements UserDataSource {

    /**
     * Shared instance, created on the first getInstance call and cleared by destoryInstance, after
     * which a new one with a fresh UserCenter client is built.
     */
    private static RemoteUserDataSource INSTANCE;

    private UserCenter mUserCenter;

    private RemoteUserDataSource() {
        mUserCenter = ServiceGenerator.createService(UserCenter.class);
    }

    public static RemoteUserDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RemoteUserDataSource();
        }
        return INSTANCE;
    }

    public static void destoryInstance() {
        INSTANCE = null;
    }

    @Override
    public Completable sendRegVerifyCode(String mobile) {
        return mUserCenter.sendRegVerifyCode("sendRegVerifyCode", mobile)
                .flatMapCompletable(new Function<SingleResponse<Void>, Completable>() {
                    @Override
                    public Completable apply(SingleResponse<Void> voidSingleResponse) throws Exception {
                        if(voidSingleResponse.isSuccess()) {
                            return Completable.complete();
                        }
                        return Completable.error(new Exception(voidSingleResponse.getErrorMessage()));
                    }
                });
    }

    @Override
    public Flowable<String> register(String mobile, String pwd, String verifyCode) {
        // The password fills two consecutive parameters, so both always carry the same value.
        return mUserCenter.register("reg", mobile, pwd, pwd, verifyCode)
                .compose(ResponseTransformer.<String>toSingleData());
    }

    @Override
    public Flowable<String> login(String mobile, String pwd) {
        // Calls UserCenter.getToken with the "login" operation and yields its String payload.
        return mUserCenter.getToken("login", mobile, pwd)
                .compose(ResponseTransformer.<String>toSingleData());
    }

    @Override
    public Flowable<UserInfoBean> getUserInfo(String token) {
        return mUserCenter.getUserInfo("getUserInfo", token)
                .compose(ResponseTransformer.<UserInfoBean>toSingleData());
    }

    @Override
    public Completable sendResetVerifyCode(String mobile) {
        return mUserCenter.sendResetVerifyCode("sendResetVerifyCode", mobile )
                .flatMapCompletable(ResponseTransformer.sCompletableMapper);
    }

    @Override
    public Flowable<String> resetPassword(String mobile, String pwd, String verifyCode) {
        return mUserCenter.resetPassword("resetPassword", mobile, pwd, pwd, verifyCode)
                .compose(ResponseTransformer.<String> toSingleData());
    }

    @Override
    public Flowable<VersionBean> checkNewVersion(String version) {
        // The platform argument is always "Android"; only the caller's version string varies.
        return mUserCenter.checkNewVersion("checkNewVersion", "Android", version)
                .compose(ResponseTransformer.<VersionBean>toSingleData());
    }

    @Override
    public Completable modifyAvatar(File file, String tokenValue) {
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("image/*"), file));
        RequestBody operation = createPartFormString("modifyPhoto");
        RequestBody token = createPartFormString(tokenValue);
        return mUserCenter.modifyAvatar(operation, token, part)
                .flatMapCompletable(ResponseTransformer.sCompletableMapper);
    }

    @Override
    public Completable modifyNickName(String token, String name) {
        return mUserCenter.modifyNickName("modifyName", token, name)
                .flatMapCompletable(ResponseTransformer.sCompletableMapper);
    }

    @Override
    public Completable modifyPassword(String token, String oldPwd, String newPwd) {
        // oldPwd fills two consecutive parameters, followed by newPwd.
        return mUserCenter.modifyPassword("modifyPassword", token, oldPwd, oldPwd, newPwd)
                .flatMapCompletable(ResponseTransformer.sCompletableMapper);
    }

    @Override
    public Completable sendModifyPhoneVerifyCode(String token) {
        // Uses sCompletableMapper2 instead of sCompletableMapper; how it maps the reply is set in
        // ResponseTransformer.
        return mUserCenter.sendModifyPhoneVerifyCode("sendModiMoibleVerifyCode", token)
                .flatMapCompletable(ResponseTransformer.sCompletableMapper2);
    }

    @Override
    public Completable modifyPhone(String token, String mobile, String verifyCode) {
        return mUserCenter.modifyPhone("modifyMobile", token, mobile, verifyCode)
                .flatMapCompletable(ResponseTransformer.sCompletableMapper);
    }

    @Override
    public Completable feedback(String content, List<File> files, String token, String linkType) {
        // The whole body is built here, including op and token, instead of passing them as
        // separate service parameters.
        MultipartBody.Builder requestBody = new MultipartBody.Builder();
        requestBody.addFormDataPart("op","feedback");
        requestBody.addFormDataPart("content",content);
        requestBody.addFormDataPart("token",token);
        requestBody.addFormDataPart("linkType",linkType);
        // Each image adds another part under the same name "files", so an empty list sends only
        // the four text fields.
        for (File file : files ) {
            requestBody.addFormDataPart("files",file.getName(),
                    RequestBody.create(MediaType.parse("image/*"),file));
        }
        // FORM makes the body multipart/form-data; OkHttp's builder otherwise defaults to
        // multipart/mixed.
        requestBody.setType(MultipartBody.FORM);
        return mUserCenter.feedback(requestBody.build())
                .flatMapCompletable(ResponseTransformer.sCompletableMapper);
    }

    /**
     * Same helper as in the metro source: a UTF-8 text body with no media type, used for the op
     * and token parts.
     */
    private RequestBody createPartFormString(String value) {
        return RequestBody.create(null, value);
    }

    @Override
    public String getCache(String key, String defaultValue) {
        return null;
    }

    @Override
    public void saveCache(String key, String value) {

    }
}
