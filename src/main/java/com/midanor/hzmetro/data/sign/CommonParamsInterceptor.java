/*
 * Rewrites outgoing POST requests so their JSON body is replaced by a signed envelope, and leaves
 * GET, DELETE and every other method unchanged. intercept sends POST requests to addPostParams.
 * That method unwraps the Retrofit body by reflection, parses the PostJsonBody text into a
 * BaseRequest with Gson and rebuilds the body through ConvertUtils.convert2json. A missing body, a
 * reflection error or a parse failure returns the original request.
 */
package com.midanor.hzmetro.data.sign;

import android.text.TextUtils;

import com.midanor.hzmetro.data.sign.bean.BaseRequest;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Field;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CommonParamsInterceptor implements Interceptor {

    /**
     * Runtime class name of the Retrofit wrapper body; addPostParams reads its private delegate
     * field to reach the body inside.
     */
    private static final String BODY_NAME = "retrofit2.RequestBuilder$ContentTypeOverridingRequestBody";
    private static final String BODY_CACHE_NAME = "okhttp3.Cache.CacheResponseBody";
    private Gson mGson = new Gson();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if ("GET".equals(request.method())) {
            request = addGetParams(request);
        } else if ("DELETE".equals(request.method())) {
            request = addGetParams(request);
        } else if ("POST".equals(request.method())) {
            request = addPostParams(request);
        }
        return chain.proceed(request);
    }

    private Request addPostParams(Request oldRequest) {
        RequestBody requestBody = oldRequest.body();
        if (requestBody == null) {
            return oldRequest;
        }
        // Only a body whose runtime class name matches BODY_NAME is inspected; every other
        // body passes through untouched.
        if (!requestBody.getClass().getName().equals(BODY_NAME)) {
            return oldRequest;
        }
        try {
            // Reflection has to go through the wrapper class because delegate is private; a
            // renamed class or field throws and lands in the catch below.
            Class<?> clazz = Class.forName(BODY_NAME);
            Field field = clazz.getDeclaredField("delegate");
            field.setAccessible(true);
            Object object = field.get(requestBody);
            if (object instanceof PostJsonBody) {
                PostJsonBody jsonBody = (PostJsonBody) object;
                String json = jsonBody.getContent();
                if (TextUtils.isEmpty(json)) {
                    return oldRequest;
                }
                // The parsed object is a plain BaseRequest, so convert2json copies only
                // BaseRequest's own declared fields into biz_content; a JSON null parses to null
                // and the old request is kept.
                BaseRequest baseRequest = mGson.fromJson(json, BaseRequest.class);
                if (baseRequest == null) {
                    return oldRequest;
                }
                return oldRequest.newBuilder().post(new PostJsonBody(ConvertUtils.convert2json(baseRequest))).build();
            } else {
                return oldRequest;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return oldRequest;
        }
    }

    private Request addGetParams(Request oldRequest) {
        return oldRequest;
    }
}
