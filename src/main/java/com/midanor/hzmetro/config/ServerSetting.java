package com.midanor.hzmetro.config;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Where the app's servers are. Unset, requests go to the hosts the code names. When the system
 * property "hzmetro.server" holds a base URL (e.g. http://127.0.0.1:8080, a local stand-in of the
 * servers), every request to https://host[:port]/path goes to BASE/host[:port]/path instead, so
 * the server still sees which host was meant.
 */
public class ServerSetting {
    public static final String PROPERTY = "hzmetro.server";

    public static String base() {
        return System.getProperty(PROPERTY);
    }

    /**
     * The URL to load for the given one (pages of web views, downloads).
     */
    public static String url(String url) {
        String base = base();
        if (TextUtils.isEmpty(base) || url == null || url.startsWith(base)
                || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        return base + "/" + url.substring(url.indexOf("://") + 3);
    }

    /**
     * Sends each request of an OkHttp client to url(...).
     */
    public static final Interceptor INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String target = url(request.url().toString());
            if (!target.equals(request.url().toString())) {
                request = request.newBuilder().url(HttpUrl.get(target)).build();
            }
            return chain.proceed(request);
        }
    };
}
