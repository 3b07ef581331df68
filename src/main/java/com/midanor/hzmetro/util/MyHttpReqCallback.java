/*
 * Base HTTP callback that passes a successful JSON response, as a string, to onMySuccess for
 * subclasses to override, and on failure shows a network-timeout toast unless the "isGet"
 * preference equals "1".
 */
package com.midanor.hzmetro.util;

import android.content.Context;

import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;

import com.alibaba.fastjson.JSONObject;
import com.midanor.hzmetro.MetroApplication;

import okhttp3.Headers;

public class MyHttpReqCallback extends JsonHttpRequestCallback {
    private Context context= MetroApplication.getInstance();
    
    public MyHttpReqCallback(Context context) {
    }
    
    @Override
    public void onFailure(int errorCode, String msg) {
        // A missing "isGet" entry reads as an empty string, so the toast shows until something
        // stores "1" under that key.
        if(!MySharedPreference.get("isGet","",context).equals("1")) {
            Tools.showToast(context, "请求超时，请检查网络");
        }
    }

    @Override
    protected void onSuccess(Headers headers, JSONObject jsonObject) {
        onMySuccess(jsonObject.toString());
    }

    public void onMySuccess(String result){}

    
}
