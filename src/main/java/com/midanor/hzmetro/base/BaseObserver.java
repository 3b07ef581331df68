/*
 * Observer base that only logs errors under a fixed tag; subclasses supply onSubscribe, onNext and
 * onComplete.
 */
package com.midanor.hzmetro.base;

import android.support.annotation.NonNull;

import com.midanor.hzmetro.util.Logger;

import io.reactivex.Observer;

public abstract class BaseObserver<T> implements Observer<T> {
    private boolean errorLogged = false;

    @Override
    public void onError(@NonNull Throwable throwable) {
        Logger.errorWithThrowable("BaseObserver'Throwable", throwable);
    }
}
