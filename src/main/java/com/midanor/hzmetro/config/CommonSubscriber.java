/*
 * Gives RxJava subscribers one shared error path and an empty completion, leaving onNext to
 * subclasses. An ApiException with code -20 or the user-not-found message stores a marker
 * preference and opens the login screen; other ApiExceptions toast their own message; any other
 * throwable toasts a fixed server-trouble message.
 */
package com.midanor.hzmetro.config;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.midanor.hzmetro.feature.user.LoginActivity;
import com.midanor.hzmetro.util.LogUtil;
import com.midanor.hzmetro.util.MySharedPreference;
import com.midanor.hzmetro.util.ToastUtil;

import io.reactivex.subscribers.ResourceSubscriber;

public abstract class CommonSubscriber<T> extends ResourceSubscriber<T> {

    private Context mContext;
    private static final String unknown_error = "未知错误";

   public CommonSubscriber(Context context) {
        this.mContext = context;
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.e(e.getMessage());
        if(e instanceof ApiException) {
            // Either test alone triggers login, so code -20 redirects whatever its message is.
            if (((ApiException) e).getCode()==-20   || TextUtils.equals(e.getMessage(),"用户不存在")){
                MySharedPreference.save("fromactivity","1",mContext);
                Intent i = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(i);
            }else{
                ToastUtil.shortShow(e.getMessage());
            }
        }else{
            ToastUtil.shortShow("服务器开小差了");
        }
    }

    @Override
    public void onComplete() {

    }

}
