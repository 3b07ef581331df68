/*
 * Stamps every outgoing request with this device's id in the "deviceId" header, replacing any
 * value the request already had.
 */
package com.midanor.hzmetro.data;

import com.midanor.hzmetro.util.DeviceId;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sends this device's id in the "deviceId" header.
 */
public class AuthInterceptor2 implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .header("deviceId", DeviceId.getDeviceId())
                .build());
    }
}
