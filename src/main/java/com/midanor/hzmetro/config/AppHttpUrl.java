package com.midanor.hzmetro.config;

/**
 * NORMAL_URL's literal is 58 characters and substring(0,57) drops its final slash, so edit both
 * together.
 */
public class AppHttpUrl {


    @Deprecated
    public static String URL = "http://203.0.113.20";
    // base URL without its trailing slash
    public static String NORMAL_URL = "https://transit-app.example/transit2-web/new/client/phone/".substring(0,57);



}
