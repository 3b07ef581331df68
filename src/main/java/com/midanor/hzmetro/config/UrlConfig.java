/*
 * Static server base addresses; apiBaseUrl keeps only the first 57 characters of its literal.
 */
package com.midanor.hzmetro.config;

public class UrlConfig {

    /**
     * @description 服务器连接地址
     */
    @Deprecated
    public static  String serverUrl = "http://203.0.113.10";
    public static  String apiBaseUrl = "https://transit-api.example/transit2-web/new/client/phone/".substring(0,57);

}
