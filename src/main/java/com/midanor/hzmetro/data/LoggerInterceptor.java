/*
 * Logs each request's method and URL before it is sent, and then its status code and elapsed time
 * once the response is back.
 */
package com.midanor.hzmetro.data;

import com.midanor.hzmetro.util.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and the status it got, with the time it took.
 */
public class LoggerInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        Logger.info("--> " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        // The nanoTime difference divided by 1000000 gives whole milliseconds, so 2500000 ns logs
        // as 2ms.
        Logger.info("<-- " + response.code() + " " + request.url() + " (" + (System.nanoTime() - start) / 1000000 + "ms)");
        return response;
    }
}
