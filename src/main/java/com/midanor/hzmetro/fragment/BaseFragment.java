/*
 * Base for fragments built from one layout resource: onCreateView inflates the id from
 * getLayoutId, then onViewCreated runs the subclass hooks findViews and configViews and makes the
 * host window translucent on KitKat and later. Rx subscriptions passed to addSubscribe go into one
 * lazily created CompositeDisposable that onDestroyView clears, and showTextToast reuses a single
 * Toast.
 */
package com.midanor.hzmetro.fragment;

import android.annotation.TargetApi;
import android.content.Context;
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

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseFragment extends Fragment{
    protected Context mContext;
    /**
     * Bundle from the latest onCreateView; null on a first creation and non-null when the view is
     * rebuilt from saved state.
     */
    protected Bundle mSavedInstanceState;
    private CompositeDisposable disposables;
    /**
     * 获取布局文件id
     */
    protected abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mSavedInstanceState = savedInstanceState;
        // attachToRoot is false because the Fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * 初始化view
     */
    protected abstract void findViews();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews runs before configViews, so views looked up there are ready when data loading
        // starts. applyStatusBarStyle runs last.
        findViews();
        configViews();
        applyStatusBarStyle();
    }

    /**
     * 初始化数据
     */
    protected abstract void configViews();

    /**
     * Unchecked cast to whatever type the caller assigns; getView() is only set once onCreateView
     * returns, so call this from findViews or later, and a wrong type fails with
     * ClassCastException at the assignment.
     */
    protected <T> T findById(int id) {
        return (T) getView().findViewById(id);
    }
    private void applyStatusBarStyle() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setStatusBarTranslucent(true);
        }
    }

    private void clearDisposables() {
        if (disposables != null) {
            // clear, unlike dispose, leaves the composite usable, so subscriptions added after the
            // view is recreated are still tracked.
            disposables.clear();
        }
    }

    protected void addSubscribe(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }
    private Toast toast = null;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setStatusBarTranslucent(boolean makeTranslucent) {
        Window w = getActivity().getWindow();
        w.getAttributes();
        StatusBarUtil.setTranslucentWindow(w);
    }

    /**
     * One Toast is kept, so rapid calls replace the visible text instead of queuing several
     * toasts.
     */
    public void showTextToast(String msg) {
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
