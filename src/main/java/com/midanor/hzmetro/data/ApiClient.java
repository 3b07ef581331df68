/*
 * Builds Retrofit service proxies against one fixed base URL, with Gson for bodies and both
 * coroutine and RxJava2 call adapters. The Retrofit builder is set up once at class load. Each
 * createService call then builds a fresh OkHttpClient from the public httpClientBuilder, attaches
 * it to that shared builder and creates the proxy, so changes to httpClientBuilder reach only
 * services created afterwards.
 */
package com.midanor.hzmetro.data;

import com.midanor.hzmetro.config.ServerSetting;
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static String API_URL = "https://transit-api.example/web/new/client/phone/";
    private static Retrofit.Builder retrofitBuilder;

    static {


        retrofitBuilder =
                new Retrofit.Builder()
                        .baseUrl(API_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

    }

    public static <S> S createService(Class<S> serviceClass) {
        // retrofitBuilder is shared, so the client set here is also the one any later build uses
        // until the next call replaces it.
        retrofitBuilder.client(httpClientBuilder.build());
        Retrofit retrofit = retrofitBuilder.build();
        return retrofit.create(serviceClass);
    }

    /**
     * Application interceptors run in the order they are added: AuthInterceptor2, then
     * AuthInterceptor, then ServerSetting.INTERCEPTOR.
     */
    public static OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(new AuthInterceptor2())
            .addInterceptor(new AuthInterceptor())
            .addInterceptor(ServerSetting.INTERCEPTOR);

}
