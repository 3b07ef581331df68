/*
 * Base JSON callback that sorts server replies by their status field. A status of 0 goes to
 * onSuccessInfo; any other status goes to onErrorInfo, after a toast of the result text unless
 * setShowError(false) was called. A status of -20 also opens LoginActivity and finishes the
 * context if it is an activity. onFinish is called after the success handling and after a network
 * failure, so subclasses can put shared cleanup there.
 */
package com.midanor.hzmetro.activity.yixsCom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;

import com.alibaba.fastjson.JSONObject;
import com.midanor.hzmetro.feature.user.LoginActivity;
import com.midanor.hzmetro.util.MySharedPreference;
import com.midanor.hzmetro.util.MyToast;

import okhttp3.Headers;

import org.json.JSONException;

public abstract class YiReqeustCallback extends JsonHttpRequestCallback {
    Context context;
    boolean bShowError = true;
    public YiReqeustCallback(Context context) {
        this.context = context;
    }

    /**
     * 设置是否弹出result中的错误提示
     */
    public YiReqeustCallback setShowError(boolean b) {
        bShowError = b;
        return this;
    }


    @Override
    protected void onSuccess(Headers headers, JSONObject response) {
        super.onSuccess(headers, response);
        System.out.println(response.toString());
        try {
            // status is read as a string and then parsed, so both a JSON number and a numeric
            // string work.
            int status = Integer.valueOf(response.getString("status"));
            if (status == 0) {
                onSuccessInfo(response);
            } else {
                if (bShowError) {
                    String result = response.getString("result");
                    if (!TextUtils.isEmpty(result)) MyToast.makeText(context, result, Toast.LENGTH_SHORT).show();
                }
                onErrorInfo(response);
                // The redirect runs after onErrorInfo, so a subclass handles the error before its
                // activity is finished.
                if (status == -20) {
                    MySharedPreference.save("fromactivity", "1", context);
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    // A non-activity context is left running; the new-task flag lets startActivity
                    // work from it.
                    if (context instanceof Activity) ((Activity) context).finish();
                }
            }
        } catch (JSONException e) {
            // A JSONException, which onErrorInfo may throw, is only printed, and onFinish still
            // runs below.
            e.printStackTrace();
        }
        onFinish();
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        super.onFailure(errorCode, msg);
        // Every failure, whatever its code, shows the same fixed message.
        MyToast.makeText(context, "请求网络超时，请重新连接", Toast.LENGTH_SHORT).show();
        onFinish();
    }

    public abstract void onSuccessInfo(JSONObject jsonObject);

    public abstract void onErrorInfo(JSONObject jsonObject) throws JSONException;

    @Override
    public abstract void onFinish();
}
