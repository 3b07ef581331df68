/*
 * Interprets JSON responses by their "status" field. A status of 0 goes to onSuccess; any other
 * value may toast the "result" text and then goes to onError. Status -20 also records
 * "fromactivity" as "1" and opens LoginActivity, finishing the current screen when the context is
 * an Activity. The subclass's b() runs after the response handling, including after a caught
 * JSONException, and after the timeout toast in the other a override.
 */
package com.midanor.hzmetro.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cn.finalteam.a.i;

import com.alibaba.fastjson.JSONObject;
import com.midanor.hzmetro.feature.user.LoginActivity;
import com.midanor.hzmetro.util.CustomToast;
import com.midanor.hzmetro.util.SpUtils;

import okhttp3.Headers;

import org.json.JSONException;

@SuppressWarnings("unused")
public abstract class ResponseCallback extends i {


    /**
     * Set this to false to skip the error toast; onError still runs.
     */
    boolean showErrorToast = true;
    Context context;

    public ResponseCallback(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(JSONObject resp);

    @Override
    public abstract void b();

    public abstract void onError(JSONObject resp) throws JSONException;

    @Override
    protected void a(Headers headers, JSONObject resp) {

        super.a(headers, resp);
        System.out.println(resp.toString());
        try {
            // status is read as a string and then parsed, so "0" and "-20" are both handled as
            // numbers.
            int status = Integer.valueOf(resp.getString("status"));
            if (status == 0) {
                onSuccess(resp);
            } else {
                if (showErrorToast) {
                    String errorMsg = resp.getString("result");
                    // A null or empty result shows no toast.
                    if (!TextUtils.isEmpty(errorMsg)) {
                        CustomToast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                }
                onError(resp);
                // onError runs before the login redirect.
                if (status == -20) {
                    SpUtils.putStringWithContext("fromactivity", "1", context);
                    Intent intentToRegister = new Intent(context, LoginActivity.class);
                    // NEW_TASK is required to start an activity from a context that is not an
                    // Activity.
                    intentToRegister.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentToRegister);
                    if (context instanceof Activity)
                        ((Activity) context).finish();

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        b();
    }

    @Override
    public void a(int statusCode, String str) {
        super.a(statusCode, str);
        CustomToast.makeText(context, "请求网络超时，请重新连接", Toast.LENGTH_SHORT).show();
        b();
    }
}
