/*
 * Builds and posts form requests to AppHttpUrl.NORMAL_URL through one shared static instance. The
 * calls run in order: getYiReqeust, setHashMap, then optionally addFiles and checkLogin, then
 * setCallBack. Every step writes fields of that one instance, so two requests built at the same
 * time overwrite each other's map and params.
 */
package com.midanor.hzmetro.activity.yixsCom;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.OkHttpFinal;
import cn.finalteam.okhttpfinal.RequestParams;

import com.midanor.hzmetro.config.AppHttpUrl;
import com.midanor.hzmetro.feature.user.LoginActivity;
import com.midanor.hzmetro.util.HttpsConfig;
import com.midanor.hzmetro.util.MySharedPreference;
import com.midanor.hzmetro.util.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

@Deprecated
public class YiReqeust {
    public static YiReqeust yiRequest;
    boolean bUserLogin = true;
    OkHttpClient.Builder builder;
    Context context;
    HashMap<String, String> map;
    RequestParams params;

    public static YiReqeust getYiReqeust(Context context) {
        if (yiRequest == null) yiRequest = new YiReqeust();
        // Only the application context is stored, so the static instance holds no activity. The
        // login flag is reset so that an earlier failed checkLogin does not block this request.
        yiRequest.context = context.getApplicationContext();
        yiRequest.bUserLogin = true;
        return yiRequest;
    }

    public YiReqeust setHashMap(HashMap<String, String> map) {
        // The client builder is configured only on the first setHashMap call and is reused by
        // every later request.
        if (builder == null) {
            builder = OkHttpFinal.getInstance().getOkHttpClientBuilder();
            builder.sslSocketFactory(HttpsConfig.createSSLSocketFactory());
            builder.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        }
        this.map = map;
        // Fresh params per call drop the previous request's fields; map must be non-null or the
        // loop throws.
        params = new RequestParams();
        for (String s : map.keySet()) {
            String v = map.get(s);
            // 密码加盐后以SHA512摘要提交
            if ("password".equals(s)) v = Tools.SHA512(v+"PASSWORD_SALT_PLACEHOLDER");
            params.addFormDataPart(s, v);
        }
        return this;
    }

    /**
     * setHashMap must run first because params is created there; an empty list adds nothing.
     */
    public YiReqeust addFiles(String param, ArrayList<File> files, MediaType mediaType) {
        if (files.size() > 0) {
            params.addFormDataPart(param, files, mediaType);
        }
        return this;
    }

    //是否判断登录
    public YiReqeust checkLogin() {
        // Only a map whose token key holds an empty or null value triggers the redirect; a map
        // without the key counts as logged in.
        if (map != null && map.containsKey("token")) {
            if (TextUtils.isEmpty(map.get("token"))) {
                MySharedPreference.save("fromactivity", "1", context);
                Intent intent = new Intent(context, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // The false flag makes setCallBack skip the post.
                bUserLogin = false;
                return this;
            }
        }
        bUserLogin = true;
        return this;
    }

    public YiReqeust setCallBack(BaseHttpRequestCallback callBack) {
        // When checkLogin found no token, nothing is sent and the callback is never invoked.
        if (bUserLogin) {
            System.out.println(AppHttpUrl.NORMAL_URL);
            HttpRequest.post(AppHttpUrl.NORMAL_URL, params, builder, callBack);
        }
        return this;
    }

}
