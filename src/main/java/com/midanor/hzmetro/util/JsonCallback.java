/*
 * Base callback for JSON requests. A successful response is turned back into a string and passed
 * to handleJson, which is empty here, so parsing happens only in subclasses that override it.
 */
package com.midanor.hzmetro.util;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.midanor.hzmetro.MetroApplication;

import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import okhttp3.Headers;

/**
 * 封装http请求回调，解析请求结果并封装处理
 */
public class JsonCallback extends JsonHttpRequestCallback {

    private Context context = MetroApplication.getInstance();

    // 始终使用应用级 Context，传入的 context 不使用
    public JsonCallback(Context context) {
    }

    @Override
    protected void onSuccess(Headers headers, JSONObject response) {
        handleJson(response.toString());
    }

    @Override
    public void onFailure(int code, String msg) {
        // The network error message is not shown while the stored isGet value is "1"; the failure
        // code and message are not used.
        if (!(SpUtils.getStringWithContext("isGet", "", context).equals("1"))) {
            NetworkUtil.showNetworkError(context, "请求超时，请检查网络");
        }
    }

    public void handleJson(String json) {
    }

}
