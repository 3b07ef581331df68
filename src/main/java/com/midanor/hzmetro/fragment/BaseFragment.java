package com.midanor.hzmetro.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.midanor.hzmetro.util.StatusBarUtil;

import io.reactivex.b.a_2;
import io.reactivex.b.b;

public abstract class BaseFragment extends Fragment{
    protected Bundle savedBundle;
    private a_2 disposables;
    /**
     * 获取布局文件id
     */
    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.savedBundle = savedInstanceState;
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * 初始化view
     */
    protected abstract void initViews();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs before initData, so views looked up there are ready when data loading
        // starts. applyStatusBarStyle runs last.
        initViews();
        initData();
        applyStatusBarStyle();
    }

    /**
     * 初始化数据
     */
    protected abstract void initData();

    protected <T> T findView(int id) {
        // Unchecked cast: T is whatever type the caller assigns to, and a wrong type fails with
        // ClassCastException there. getView() is non-null only between onCreateView and
        // onDestroyView.
        return (T) getView().findViewById(id);
    }
    private void applyStatusBarStyle() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setStatusBarTranslucent(true);
        }
    }

    private void clearDisposables() {
        if (disposables != null) {
            disposables.a();
        }
    }

    protected void addDisposable(b disposable) {
        // Created on the first add, so clearDisposables does nothing if nothing was ever added.
        if (disposables == null) {
            disposables = new a_2();
        }
        disposables.a(disposable);
    }
    private Toast toast = null;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setStatusBarTranslucent(boolean makeTranslucent) {
        Window w = getActivity().getWindow();
        w.getAttributes();
        StatusBarUtil.setTranslucentWindow(w);
    }

    public void showToast(String msg) {
        // One Toast is kept and reused, so a new message replaces the text of the toast on screen
        // instead of queuing another one.
        if (toast == null) {
            toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }



    @Override
    public void onDestroyView() {
        clearDisposables();
        super.onDestroyView();
    }
}
