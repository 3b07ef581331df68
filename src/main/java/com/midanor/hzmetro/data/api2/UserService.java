package com.midanor.hzmetro.data.api2;

import com.midanor.hzmetro.data.bean.UserInfoBean;
import com.midanor.hzmetro.data.bean.VersionBean;

import io.reactivex.a_2;
import io.reactivex.e_2;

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
    a_2 uploadFile(File iconFile, String id);

    /**
     * 退出登录
     *
     * @param token 用户
     */
    a_2 logout(String token);

    /**
     * 上传标记
     *
     * @param id          用户id
     * @param markIdFiles 标记图像文件
     * @param name        标记名称
     * @param ids         标记ids
     */
    a_2 uploadFiles(String id, List<File> markIdFiles, String name, String ids);

    /**
     * 发送指定手机的验证码
     *
     * @param phone         手机号
     * @param validateCode  验证码
     * @param validateToken 验证token
     */
    e_2<String> sendVerifyCode(String phone, String validateCode, String validateToken);

    /**
     * 获取用户信息
     *
     * @param token userId
     */
    e_2<UserInfoBean> getUserInfo(String token);

    /**
     * 校验手机和验证码
     *
     * @param phone 手机号
     * @param code  验证码
     * @param token 验证token
     */
    e_2<String> verifyCode(String phone, String code, String token);

    /**
     * 重置密码
     *
     * @param token userId
     */
    a_2 resetPassword(String token);

    /**
     * 修改密码
     *
     * @param val        校验值
     * @param validToken 验证Token
     * @param valName    密码
     */
    a_2 changePassword(String val, String validToken, String valName);

    /**
     * 登录
     *
     * @param userName 用户名
     * @param pwd      密码
     */
    e_2<String> login(String userName, String pwd);

    /**
     * 用户注册
     *
     * @param name 用户名
     * @param psw  密码
     */
    a_2 register(String name, String psw);

    /**
     * 绑定手机号
     *
     * @param id        id
     * @param code      类型
     * @param validName 手机号
     */
    a_2 bindPhone(String id, String code, String validName);

    /**
     * 获取APP版本信息
     */
    e_2<VersionBean> getVersion(String type);

    /**
     * 上传用户反馈意见
     *
     * @param feedback 意见
     */
    a_2 submitFeedback(String feedback);

}
