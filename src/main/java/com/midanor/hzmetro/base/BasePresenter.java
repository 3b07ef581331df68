/*
 * Presenter base that holds its view through a WeakReference: getView returns null after
 * detachView or once the view is collected, so callers must check the result.
 */
package com.midanor.hzmetro.base;

import android.util.Log;

import java.lang.ref.WeakReference;

public class BasePresenter<T extends BaseView> {
    private WeakReference<T> viewRef;

    public void attachView(T view){
        viewRef = new WeakReference<>(view);
    }

    public void detachView(){
        if(viewRef != null){
            viewRef.clear();
            viewRef = null;
            Log.i("BasePresenter", getClass().getSimpleName() + " 已经GC...");
        }
    }

    public T getView(){
        return viewRef != null ? viewRef.get() : null;
    }
}
