/*
 * Builds Retrofit service proxies that share one base URL, Gson conversion, and coroutine and
 * RxJava 2 call adapters. They also share one OkHttp setup with 30-second connect, read and write
 * timeouts, a custom SSL socket factory and three interceptors.
 */
package com.midanor.hzmetro.data;

import com.midanor.hzmetro.config.ServerSetting;
import com.midanor.hzmetro.util.HttpsConfig;
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 生成请求对象
 */
public class ServiceGenerator {

    /**
     * Retrofit consults call adapter factories in the order they were added, so the coroutine
     * adapter is offered each return type before the RxJava 2 adapter.
     */
    private static Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl("https://service.example/app-web/new/client/phone/")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    /**
     * 请求客户端
     */
    public static OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .sslSocketFactory(HttpsConfig.createSSLSocketFactory())
            .addInterceptor(new RequestInterceptor())
            .addInterceptor(new LoggerInterceptor())
            .addInterceptor(ServerSetting.INTERCEPTOR);

    /**
     * Each call builds a fresh OkHttpClient from the shared public httpClient builder and sets it
     * on the shared Retrofit builder. Settings or interceptors added to httpClient beforehand
     * therefore apply to services created afterwards, while services created earlier keep their
     * old client.
     */
    public static <S> S createService(Class<S> serviceClass) {
        builder.client(httpClient.build());
        Retrofit retrofit = builder.build();
        return retrofit.create(serviceClass);
    }
}
