/*
 * Sends invoice requests that carry a token and turns each reply into one of three outcomes on the
 * calling activity's UI thread. Get, Post, Put and Delete share one flow: reject a missing token,
 * build a new OkHttp client with the shared interceptor and ten-minute timeouts, show a blocking
 * spinner, enqueue the call, and dismiss the spinner when OkHttp reports back. A reply whose
 * returnCode is "000000" reaches the caller's FineCallback with the body text unchanged. A reply
 * whose returnMsg is "TOKEN过期" finishes the activity and returns to InvoiceMainActivity, and any
 * other reply or parse error only shows a toast. Callers are not told about failures, so
 * FineCallback runs only on success.
 */
package com.midanor.hzmetro.activity.invoice.Http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;

import com.midanor.hzmetro.activity.invoice.InvoiceMainActivity;
import com.midanor.hzmetro.activity.invoice.bean.response.BaseResponseBean;
import com.midanor.hzmetro.activity.invoice.bean.response.FailResponseBean;
import com.midanor.hzmetro.config.ServerSetting;
import com.midanor.hzmetro.util.ToastUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds only static methods and keeps no state between calls; each request owns its own client,
 * call and dialog.
 */
public final class FineHttpTool {
    /**
     * Scheme, host and port that callers put in front of endpoint paths, as
     * InvoiceTripListActivity does for its trip list query.
     */
    public static final String BaseUrl="https://invoice.example:8088";

    /**
     * Sends a GET to the full url with the token in a "token" header. The request has no body, and
     * the result arrives later through fineCallback rather than as a return value.
     */
    public static void Get(Activity context, String token, String url, FineCallback fineCallback){
        // A null or empty token stops here with a toast: no request is sent, no spinner is shown
        // and fineCallback is never called.
        if(token==null||token.equals("")){
            ToastUtil.shortShow("token异常");
            return;
        }
        Log.d("FineHttpTool",url);
        // Each request builds its own client carrying ServerSetting.INTERCEPTOR and these limits.
        // callTimeout bounds the whole call, and the other three bound connecting, reading and
        // writing separately, all at ten minutes.
        OkHttpClient.Builder builder=new OkHttpClient.Builder();
        builder.addInterceptor(ServerSetting.INTERCEPTOR);
        builder.callTimeout(10, TimeUnit.MINUTES);
        builder.connectTimeout(10, TimeUnit.MINUTES);
        builder.readTimeout(10, TimeUnit.MINUTES);
        builder.writeTimeout(10, TimeUnit.MINUTES);
        Request request=new Request.Builder()
                .url(url)
                .addHeader("token",token)
                .get()
                .build();
        Call call=builder.build().newCall(request);
        // The spinner is shown in the passed Activity and stays up until one of the two callbacks
        // below dismisses it.
        ProgressDialog mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // The later setCancelable(false) is the setting that holds, so neither the back key nor a
        // touch outside removes the spinner while the call runs.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("加载中...");
        mProgressDialog.show();
        // enqueue returns at once, and OkHttp later calls onFailure or onResponse on one of its
        // own worker threads, not the UI thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors and timeouts end here: the spinner is dismissed and the exception
                // text is shown, and fineCallback is never called.
                mProgressDialog.dismiss();
                ToastUtil.shortShow(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                mProgressDialog.dismiss();
                // The body is read into a String here, off the UI thread, because string() pulls
                // the remaining bytes from the connection and can be consumed only once. The
                // lambda below then works only on this finished text.
                String responseText=response.body().string();
                Log.d("FineHttpTool",responseText);
                // Parsing and all result handling run on the UI thread, so fineCallback may touch
                // views directly.
                context.runOnUiThread(() -> {
                    try {
                        BaseResponseBean responseBean=new Gson().fromJson(responseText, BaseResponseBean.class);
                        // Worked cases: {"returnCode":"000000",...} goes to fineCallback. Another
                        // returnCode with returnMsg "TOKEN过期" relaunches InvoiceMainActivity. Any
                        // other code, or a missing returnCode, falls through to a toast of
                        // FailResponseBean.returnData. Only these fields are checked, not the HTTP
                        // status.
                        if(responseBean.returnCode!=null&&responseBean.returnCode.equals("000000")){
                            fineCallback.onResponse(call,responseText);
                        }else {
                            if("TOKEN过期".equals(responseBean.returnMsg)){
                                ToastUtil.shortShow("登录已过期，请重新打开APP");
                                // The current screen is finished before the relaunch, so it is not
                                // left on the back stack behind the main invoice screen.
                                context.finish();
                                Intent intent=new Intent(context, InvoiceMainActivity.class);
                                // With CLEAR_TOP plus SINGLE_TOP, an InvoiceMainActivity already
                                // in the task has every activity above it removed and receives
                                // this intent in onNewIntent instead of being created again.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                context.startActivity(intent);
                            }else {
                                ToastUtil.shortShow(new Gson().fromJson(responseText, FailResponseBean.class).returnData);
                            }
                        }
                    }catch (Exception e){
                        ToastUtil.shortShow(e.getMessage());
                    }
                });
            }
        });
    }

    /**
     * Same flow as Get, but sends body as the request content; the body is logged before sending,
     * after the url.
     */
    public static void Post(Activity context, String token, String url, String body, FineCallback fineCallback){
        if(token==null||token.equals("")){
            ToastUtil.shortShow("token异常");
            return;
        }
        Log.d("FineHttpTool",url);
        Log.d("FineHttpTool",body);
        OkHttpClient.Builder builder=new OkHttpClient.Builder();
        builder.addInterceptor(ServerSetting.INTERCEPTOR);
        builder.callTimeout(10, TimeUnit.MINUTES);
        builder.connectTimeout(10, TimeUnit.MINUTES);
        builder.readTimeout(10, TimeUnit.MINUTES);
        builder.writeTimeout(10, TimeUnit.MINUTES);
        // FormBody.create here is the inherited RequestBody.create, so body goes out as-is,
        // labelled application/json; charset=utf-8, not form-encoded.
        Request request=new Request.Builder()
                .url(url)
                .addHeader("token",token)
                .post(FormBody.create(MediaType.parse("application/json; charset=utf-8"),body))
                .build();
        Call call=builder.build().newCall(request);
        ProgressDialog mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("加载中...");
        mProgressDialog.show();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mProgressDialog.dismiss();
                ToastUtil.shortShow(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                mProgressDialog.dismiss();
                String responseText=response.body().string();
                Log.d("FineHttpTool",responseText);
                context.runOnUiThread(() -> {
                    try {
                        BaseResponseBean responseBean=new Gson().fromJson(responseText, BaseResponseBean.class);
                        if(responseBean.returnCode!=null&&responseBean.returnCode.equals("000000")){
                            fineCallback.onResponse(call,responseText);
                        }else {
                            if("TOKEN过期".equals(responseBean.returnMsg)){
                                ToastUtil.shortShow("登录已过期，请重新打开APP");
                                context.finish();
                                Intent intent=new Intent(context, InvoiceMainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                context.startActivity(intent);
                            }else {
                                ToastUtil.shortShow(new Gson().fromJson(responseText, FailResponseBean.class).returnData);
                            }
                        }
                    }catch (Exception e){
                        ToastUtil.shortShow(e.getMessage());
                    }
                });
            }
        });
    }

    /**
     * PUT counterpart of Post, with the same token check, spinner and reply handling, and body
     * sent as JSON content.
     */
    public static void Put(Activity context, String token, String url, String body, FineCallback fineCallback){
        if(token==null||token.equals("")){
            ToastUtil.shortShow("token异常");
            return;
        }
        Log.d("FineHttpTool",url);
        Log.d("FineHttpTool",body);
        OkHttpClient.Builder builder=new OkHttpClient.Builder();
        builder.addInterceptor(ServerSetting.INTERCEPTOR);
        builder.callTimeout(10, TimeUnit.MINUTES);
        builder.connectTimeout(10, TimeUnit.MINUTES);
        builder.readTimeout(10, TimeUnit.MINUTES);
        builder.writeTimeout(10, TimeUnit.MINUTES);
        // Same JSON body construction as in Post, attached with put instead of post.
        Request request=new Request.Builder()
                .url(url)
                .addHeader("token",token)
                .put(FormBody.create(MediaType.parse("application/json; charset=utf-8"),body))
                .build();
        Call call=builder.build().newCall(request);
        ProgressDialog mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("加载中...");
        mProgressDialog.show();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mProgressDialog.dismiss();
                ToastUtil.shortShow(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                mProgressDialog.dismiss();
                String responseText=response.body().string();
                Log.d("FineHttpTool",responseText);
                context.runOnUiThread(() -> {
                    try {
                        BaseResponseBean responseBean=new Gson().fromJson(responseText, BaseResponseBean.class);
                        if(responseBean.returnCode!=null&&responseBean.returnCode.equals("000000")){
                            fineCallback.onResponse(call,responseText);
                        }else {
                            if("TOKEN过期".equals(responseBean.returnMsg)){
                                ToastUtil.shortShow("登录已过期，请重新打开APP");
                                context.finish();
                                Intent intent=new Intent(context, InvoiceMainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                context.startActivity(intent);
                            }else {
                                ToastUtil.shortShow(new Gson().fromJson(responseText, FailResponseBean.class).returnData);
                            }
                        }
                    }catch (Exception e){
                        ToastUtil.shortShow(e.getMessage());
                    }
                });
            }
        });
    }

    /**
     * DELETE counterpart of Post. Unlike Get it carries a JSON body, so callers pass one even for
     * a delete.
     */
    public static void Delete(Activity context, String token, String url, String body, FineCallback fineCallback){
        if(token==null||token.equals("")){
            ToastUtil.shortShow("token异常");
            return;
        }
        Log.d("FineHttpTool",url);
        Log.d("FineHttpTool",body);
        OkHttpClient.Builder builder=new OkHttpClient.Builder();
        builder.addInterceptor(ServerSetting.INTERCEPTOR);
        builder.callTimeout(10, TimeUnit.MINUTES);
        builder.connectTimeout(10, TimeUnit.MINUTES);
        builder.readTimeout(10, TimeUnit.MINUTES);
        builder.writeTimeout(10, TimeUnit.MINUTES);
        // The JSON body is attached to the DELETE request through delete(RequestBody).
        Request request=new Request.Builder()
                .url(url)
                .addHeader("token",token)
                .delete(FormBody.create(MediaType.parse("application/json; charset=utf-8"),body))
                .build();
        Call call=builder.build().newCall(request);
        ProgressDialog mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("加载中...");
        mProgressDialog.show();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mProgressDialog.dismiss();
                ToastUtil.shortShow(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                mProgressDialog.dismiss();
                String responseText=response.body().string();
                Log.d("FineHttpTool",responseText);
                context.runOnUiThread(() -> {
                    try {
                        BaseResponseBean responseBean=new Gson().fromJson(responseText, BaseResponseBean.class);
                        if(responseBean.returnCode!=null&&responseBean.returnCode.equals("000000")){
                            fineCallback.onResponse(call,responseText);
                        }else {
                            if("TOKEN过期".equals(responseBean.returnMsg)){
                                ToastUtil.shortShow("登录已过期，请重新打开APP");
                                context.finish();
                                Intent intent=new Intent(context, InvoiceMainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                context.startActivity(intent);
                            }else {
                                ToastUtil.shortShow(new Gson().fromJson(responseText, FailResponseBean.class).returnData);
                            }
                        }
                    }catch (Exception e){
                        ToastUtil.shortShow(e.getMessage());
                    }
                });
            }
        });
    }
}
