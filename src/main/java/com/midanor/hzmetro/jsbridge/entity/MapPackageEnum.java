/*
 * Lists three map apps the bridge can refer to, each holding an Android package name, a short
 * alias and a display name, all set once at construction.
 */
package com.midanor.hzmetro.jsbridge.entity;

public enum MapPackageEnum {
    MAP_BAIDU("com.baidu.BaiduMap", "baidu", "百度地图"),
    MAP_GAODE("com.autonavi.minimap", "gaode", "高德地图"),
    MAP_TENGCENT("com.tencent.map", "tencent", "腾讯地图");

    /**
     * Package name of the map app, as given to the constructor; the fields are public and final,
     * so callers read them directly.
     */
    public final String mPackageName;
    public final String mAlias;
    public final String mAppName;

    MapPackageEnum(String packageName, String alias, String appName) {
        this.mPackageName = packageName;
        this.mAlias = alias;
        this.mAppName = appName;
    }
}
