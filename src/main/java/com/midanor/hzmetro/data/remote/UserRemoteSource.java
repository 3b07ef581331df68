/*
 * Implements the user service by sending account requests (login, verification codes, passwords,
 * profile name and photo, phone binding, feedback) through one WxLoginApi proxy. Each call passes
 * an operation name first. Replies that carry data go through singleResponseTransformer; the
 * others become Completables via voidResponseTransformer or stringResponseTransformer, except
 * logout, which checks success inline. Multipart uploads build their form parts here before
 * handing them to the proxy.
 */
package com.midanor.hzmetro.data.remote;

import com.midanor.hzmetro.data.ApiClient;
import com.midanor.hzmetro.data.ResponseTransformers;
import com.midanor.hzmetro.data.api.WxLoginApi;
import com.midanor.hzmetro.data.api2.UserService;
import com.midanor.hzmetro.data.bean.SingleResponse;
import com.midanor.hzmetro.data.bean.UserInfoBean;
import com.midanor.hzmetro.data.bean.VersionBean;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserRemoteSource implements UserService {

    private static UserRemoteSource instance;
    /**
     * Proxy created once in the constructor and shared by every method of the singleton.
     */
    private WxLoginApi service;

    private UserRemoteSource() {
        service = ApiClient.createService(WxLoginApi.class);
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static UserRemoteSource getInstance() {
        if (instance == null) {
            instance = new UserRemoteSource();
        }
        return instance;
    }

    @Override
    public Completable logout(String phone) {
        // Sends the phone number with op "sendRegVerifyCode". Success completes; any failure
        // becomes a plain Exception with the server's message, and no bad-token case is checked
        // here.
        return service.requestVerifyCode("sendRegVerifyCode", phone)
                .flatMapCompletable(new Function<SingleResponse<Void>, CompletableSource>() {
                    @Override
                    public CompletableSource apply(SingleResponse<Void> data) throws Exception {
                        return unwrap(data);
                    }

                    public Completable unwrap(SingleResponse<Void> data) throws Exception {
                        if (data.isSuccess()) {
                            return Completable.complete();
                        } else {
                            return Completable.error(new Exception(data.getErrorMessage()));
                        }
                    }
                });
    }

    @Override
    public Flowable<String> sendVerifyCode(String phone, String password, String verifyCode) {
        // The same password is passed for two consecutive parameters of resetPassword, with op
        // "reg".
        return service.resetPassword("reg", phone, password, password, verifyCode)
                .compose(ResponseTransformers.<String>singleResponseTransformer());
    }

    @Override
    public Flowable<String> login(String phone, String password) {
        return service.loginUser("login", phone, password)
                .compose(ResponseTransformers.<String>singleResponseTransformer());
    }

    @Override
    public Flowable<UserInfoBean> getUserInfo(String token) {
        return service.queryUserInfo("getUserInfo", token)
                .compose(ResponseTransformers.<UserInfoBean>singleResponseTransformer());
    }

    @Override
    public Completable resetPassword(String phone) {
        return service
                .requestResetCode("sendResetVerifyCode", phone)
                .flatMapCompletable(ResponseTransformers.voidResponseTransformer);
    }

    @Override
    public Flowable<String> verifyCode(String phone, String password, String verifyCode) {
        // As in sendVerifyCode, password fills two consecutive parameters, here with op
        // "resetPassword".
        return service
                .setNewPassword("resetPassword", phone, password, password, verifyCode)
                .compose(ResponseTransformers.<String>singleResponseTransformer());
    }

    @Override
    public Flowable<VersionBean> getVersion(String userVersion) {
        // The platform is always sent as the fixed string "Android" together with userVersion.
        return service
                .checkVersion("checkNewVersion", "Android", userVersion)
                .compose(ResponseTransformers.<VersionBean>singleResponseTransformer());
    }

    @Override
    public Completable uploadFile(File file, String token) {
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("image/*"), file));
        // op and token are sent as plain bodies with no media type, next to the file part.
        return service.uploadPart(
                RequestBody.create(null, "modifyPhoto"),
                RequestBody.create(null, token), part)
                .flatMapCompletable(ResponseTransformers.voidResponseTransformer);
    }

    @Override
    public Completable register(String name, String token) {
        return service
                .updateName("modifyName", name, token)
                .flatMapCompletable(ResponseTransformers.voidResponseTransformer);
    }

    @Override
    public Completable changePassword(String oldPassword, String newPassword, String token) {
        // newPassword is passed twice, right after oldPassword.
        return service
                .changePassword("modifyPassword", oldPassword, newPassword, newPassword, token)
                .flatMapCompletable(ResponseTransformers.voidResponseTransformer);
    }

    @Override
    public Completable submitFeedback(String phone) {
        // Sends op "sendModiMoibleVerifyCode" with the phone through checkUser, unwrapped with
        // stringResponseTransformer; any payload is dropped, and subscribers see only completion
        // or an error.
        return service
                .checkUser("sendModiMoibleVerifyCode", phone)
                .flatMapCompletable(ResponseTransformers.stringResponseTransformer);
    }

    @Override
    public Completable bindPhone(String phone, String verifyCode, String token) {
        return service
                .verifyUser("modifyMobile", phone, verifyCode, token)
                .flatMapCompletable(ResponseTransformers.voidResponseTransformer);
    }

    @Override
    public Completable uploadFiles(String content, List<File> files, String token, String linkType) {
        // Text fields op, content, token and linkType are added first, then one "files" part per
        // file in list order; an empty list sends only the four text fields.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.addFormDataPart("op", "feedback");
        builder.addFormDataPart("content", content);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("linkType", linkType);
        for (File file : files) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
            builder.addFormDataPart("files", file.getName(), requestBody);
        }
        // Sets multipart/form-data; without this OkHttp's builder defaults to multipart/mixed.
        builder.setType(MultipartBody.FORM);

        return service.uploadFile(builder.build())
                .flatMapCompletable(ResponseTransformers.voidResponseTransformer);
    }

    @Override
    public void save(String key, String value) {

    }

    @Override
    public String load(String key, String defaultValue) {
        return null;
    }
}
