/*
 * RxJava Observer base whose onError picks the user-facing reaction: an ApiException with code -20
 * or the message 用户不存在 stores fromactivity=1 and opens LoginActivity, any other ApiException
 * toasts its own message, and every other throwable toasts a fixed text. Subclasses supply onNext.
 */
package com.midanor.hzmetro.base;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.midanor.hzmetro.MetroApplication;
import com.midanor.hzmetro.config.ApiException;
import com.midanor.hzmetro.feature.user.LoginActivity;
import com.midanor.hzmetro.util.Logger;
import com.midanor.hzmetro.util.SpUtils;
import com.midanor.hzmetro.util.ToastUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

public abstract class BaseConsumer<T> implements Observer<T> {

    /**
     * The Disposable is not kept, so this class cannot cancel the subscription itself.
     */
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(@NonNull Throwable throwable) {
        Logger.errorWithThrowable("BaseConsumer'Throwable", throwable);

        if (throwable instanceof ApiException) {

            if ((((ApiException) throwable).getCode()==-20)||(TextUtils.equals(throwable.getMessage(),"用户不存在"))){
                SpUtils.putStringWithContext("fromactivity","1", MetroApplication.getInstance());
                Intent intent = new Intent(MetroApplication.getInstance(), LoginActivity.class);
                // NEW_TASK is needed because the activity is started from the application context
                // rather than from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MetroApplication.getInstance().startActivity(intent);
            }else{
                ToastUtil.showToast(throwable.getMessage());
            }
        } else {
            ToastUtil.showToast("服务器开小差了");
        }


    }
}
