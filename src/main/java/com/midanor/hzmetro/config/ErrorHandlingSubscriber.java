/*
 * Base RxJava ResourceSubscriber that turns stream errors into user feedback; subclasses supply
 * onNext, and onComplete does nothing.
 */
package com.midanor.hzmetro.config;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.midanor.hzmetro.feature.user.LoginActivity;
import com.midanor.hzmetro.util.Logger;
import com.midanor.hzmetro.util.SpUtils;
import com.midanor.hzmetro.util.ToastUtil;

public abstract class ErrorHandlingSubscriber<T> extends io.reactivex.subscribers.ResourceSubscriber<T> {
   /**
    * This context is used both for SpUtils and to start LoginActivity; no FLAG_ACTIVITY_NEW_TASK
    * is set, so it should be an Activity context.
    */
   private Context context;

    public ErrorHandlingSubscriber(Context context) {
        this.context = context;
    }

    @Override
    public void onError(Throwable e) {
        Logger.error(e.getMessage());
        if (e instanceof ApiException) {
            // Code -20 or one exact message text opens login, after first storing "1" under the
            // "fromactivity" key.
            if (((ApiException) e).getCode() == -20 || TextUtils.equals(e.getMessage(), "用户不存在")) {
                SpUtils.putStringWithContext("fromactivity","1",context);
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            } else {
                ToastUtil.showToast(e.getMessage());
            }
        } else {
            // Any throwable other than ApiException shows one fixed toast, not its own message.
            ToastUtil.showToast("服务器开小差了");
        }
    }

    @Override
    public void onComplete() {

    }
}
