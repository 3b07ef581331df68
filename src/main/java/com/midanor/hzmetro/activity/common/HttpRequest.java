/*
 * Collects form parameters into one shared request object and sends it to UrlConfig.apiBaseUrl
 * with a supplied callback. Calls are chained: getInstance, then setParams, which creates the
 * client builder and a fresh requestParams, then optional addFiles, then execute. setParams must
 * run before addFiles or execute, because requestParams only exists after it.
 */
package com.midanor.hzmetro.activity.common;

import android.content.Context;

import cn.finalteam.a.f;
import cn.finalteam.a.l;
import cn.finalteam.a.r;

import com.midanor.hzmetro.config.UrlConfig;
import com.midanor.hzmetro.util.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

@SuppressWarnings("unused")
@Deprecated
public class HttpRequest {


    /**
     * There is a single shared instance; getInstance creates it lazily and overwrites context and
     * debug on every call.
     */
    public static HttpRequest instance;

    HashMap<String, String> paramMap;

    r requestParams;
    Context context;
    OkHttpClient.Builder clientBuilder;

    boolean debug = true;


    public static HttpRequest getInstance(Context context) {
        if (instance == null) {
            instance = new HttpRequest();
        }

        instance.context = context;
        instance.debug = true;
        return instance;
    }

    public HttpRequest setParams(HashMap<String, String> paramMap) {

        if (clientBuilder == null) {
            // The builder is made once and kept for later calls on the shared instance.
            clientBuilder = l.a().b();
        }
        this.paramMap = paramMap;
        // Each setParams call starts with an empty requestParams, dropping parameters and files
        // added earlier.
        requestParams = new r();

        Set<String> set = paramMap.keySet();

        // Keys are visited in HashMap order, which is unspecified.
        for (String key : set) {
            String value = paramMap.get(key);
            // Only the "password" key is changed before sending: its value, with a fixed suffix
            // appended, goes through NetworkUtil.hashPassword.
            if (key.equals("password")) {
                value = NetworkUtil.hashPassword(value + "PASSWORD_SALT_PLACEHOLDER");
            }
            requestParams.a(key, value);
        }

        return this;
    }

    public HttpRequest addFiles(String key, ArrayList<File> files, MediaType mediaType) {
        // An empty list adds nothing under key.
        if (files.size() > 0) {
            requestParams.a(key, files, mediaType);
        }
        return this;
    }


    public HttpRequest execute(cn.finalteam.a.a_2 requestCallback) {
        // Sending happens only while debug is true, which getInstance always sets.
        if (debug) {
            System.out.println(UrlConfig.apiBaseUrl);
            f.a(UrlConfig.apiBaseUrl, requestParams, clientBuilder, requestCallback);
        }
        return this;
    }
}
