/*
 * Adds the stored login token to each outgoing OkHttp request as the "token" header. It reads the
 * token afresh on every request, so a new sign-in or a cleared token applies to the next call.
 */
package com.midanor.hzmetro.data;

import android.text.TextUtils;

import com.midanor.hzmetro.MetroApplication;
import com.midanor.hzmetro.util.MySharedPreference;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the logged-in user's token in the "token" header.
 */
public class AuthInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = MySharedPreference.get("userid", "", MetroApplication.getInstance());
        // An empty or missing token adds nothing, and a "token" header the caller already set is
        // kept instead of the stored one.
        if (!TextUtils.isEmpty(token) && request.header("token") == null) {
            request = request.newBuilder().header("token", token).build();
        }
        return chain.proceed(request);
    }
}
