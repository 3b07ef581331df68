/*
 * Builds Retrofit services on the shared static builders below. Each createService call builds a
 * fresh OkHttpClient and Retrofit and keeps the latest Retrofit in a static field. Application
 * interceptors run in the order they were added, so LoggerInterceptor sees each request before
 * ServerSetting.INTERCEPTOR does.
 */
package com.midanor.hzmetro.data.sign;

import com.midanor.hzmetro.config.ServerSetting;
import com.midanor.hzmetro.data.LoggerInterceptor;
import com.midanor.hzmetro.metro.unionpay.api.UnionPaySevice;
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {
    private static Retrofit retrofit;
    /**
     * Retrofit requires the base URL to end with a slash, and service paths resolve against it.
     * Call adapters are tried in order, coroutine first.
     */
    private static Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl("https://pay-gateway.example/unionpay/")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    private static OkHttpClient.Builder httpClient =
            new OkHttpClient.Builder().addInterceptor(new LoggerInterceptor())
                    .addInterceptor(ServerSetting.INTERCEPTOR);

    public static <S> S createService(Class<S> serviceClass) {
        builder.client(httpClient
                .build());
        retrofit = builder.build();
        return retrofit.create(serviceClass);
    }

    public static UnionPaySevice getUnionPayService() {
        return createService(UnionPaySevice.class);
    }

}
