package com.midanor.hzmetro.data.api2;

import com.midanor.hzmetro.data.bean.UserInfoBean;
import com.midanor.hzmetro.data.bean.VersionBean;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.io.File;
import java.util.List;

/**
 * @describe 用户服务
 */

public interface UserService extends KeyValueStore {


    /**
     * 上传用户图像
     *
     * @param iconFile 用户图像
     */
    Completable uploadFile(File iconFile, String id);

    /**
     * 退出登录
     *
     * @param token 用户
     */
    Completable logout(String token);

    /**
     * 上传标记
     *
     * @param id          用户id
     * @param markIdFiles 标记图像文件
     * @param name        标记名称
     * @param ids         标记ids
     */
    Completable uploadFiles(String id, List<File> markIdFiles, String name, String ids);

    /**
     * 发送指定手机的验证码
     *
     * @param phone         手机号
     * @param validateCode  验证码
     * @param validateToken 验证token
     */
    Flowable<String> sendVerifyCode(String phone, String validateCode, String validateToken);

    /**
     * 获取用户信息
     *
     * @param token userId
     */
    Flowable<UserInfoBean> getUserInfo(String token);

    /**
     * 校验手机和验证码
     *
     * @param phone 手机号
     * @param code  验证码
     * @param token 验证token
     */
    Flowable<String> verifyCode(String phone, String code, String token);

    /**
     * 重置密码
     *
     * @param token userId
     */
    Completable resetPassword(String token);

    /**
     * 修改密码
     *
     * @param val        校验值
     * @param validToken 验证Token
     * @param valName    密码
     */
    Completable changePassword(String val, String validToken, String valName);

    /**
     * 登录
     *
     * @param userName 用户名
     * @param pwd      密码
     */
    Flowable<String> login(String userName, String pwd);

    /**
     * 用户注册
     *
     * @param name 用户名
     * @param psw  密码
     */
    Completable register(String name, String psw);

    /**
     * 绑定手机号
     *
     * @param id        id
     * @param code      类型
     * @param validName 手机号
     */
    Completable bindPhone(String id, String code, String validName);

    /**
     * 获取APP版本信息
     */
    Flowable<VersionBean> getVersion(String type);

    /**
     * 上传用户反馈意见
     *
     * @param feedback 意见
     */
    Completable submitFeedback(String feedback);

}
