/*
 * Holds app-wide settings, some changeable at runtime, and fixed request codes that tell location,
 * camera, storage and phone-state permission results apart.
 */
package com.midanor.hzmetro.config;

public class Config {


    public static boolean DEBUG=true;

    public static  String IGNORE_VERSION="ignore_version";
    //默认请求条数
    public static int PAGE_SIZE = 20;

    public static  final  int REQUECT_CODE_LOCATION = 123;//定位权限
    public static final  int REQUECT_CODE_CAMEAR = 124;//相机权限
    public static final  int REQUECT_CODE_SD = 125;//访问sd卡权限
    public static final  int REQUECT_CODE_READ_PHONE_STATE = 126;//访问手机状态权限
}
