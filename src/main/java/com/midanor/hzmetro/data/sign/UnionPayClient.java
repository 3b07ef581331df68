/*
 * Builds Retrofit services for the union-pay endpoints: Gson conversion, coroutine and RxJava2
 * call adapters, and an OkHttp client carrying AuthInterceptor and then ServerSetting.INTERCEPTOR.
 */
package com.midanor.hzmetro.data.sign;

import com.midanor.hzmetro.config.ServerSetting;
import com.midanor.hzmetro.data.AuthInterceptor;
import com.midanor.hzmetro.metro.unionpay.api.UnionPayApi;

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UnionPayClient {

    private static Retrofit retrofit;
    private static Retrofit.Builder retrofitBuilder =
            new Retrofit.Builder().baseUrl("https://api.example/unionpay/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

    private static OkHttpClient.Builder clientBuilder =
            new OkHttpClient.Builder()
                    .addInterceptor(new AuthInterceptor())
                    .addInterceptor(ServerSetting.INTERCEPTOR);

    /**
     * Each call builds a new OkHttpClient and Retrofit from the shared static builders and keeps
     * the latest Retrofit in the static field. The interceptors run in the order they were added.
     */
    public static <S> S createService(Class<S> serviceClass) {
        OkHttpClient client = clientBuilder.build();
        retrofitBuilder.client(client);
        retrofit = retrofitBuilder.build();
        return retrofit.create(serviceClass);
    }

    public static UnionPayApi getUnionPayService() {
        return createService(UnionPayApi.class);
    }

}
