/*
 * Base for SupportActivity screens that builds everything in onCreate: the API 26 translucent
 * orientation workaround, super.onCreate, a lifecycle provider, Lifecycle and EventBus
 * registration, a portrait lock, status bar styling, the getLayoutId content view bound by
 * ButterKnife, swipe-back, then initCommonViews (mApi, token, title and back views) and finally
 * initData. onDestroy undoes these steps in turn: EventBus unregister, clearing the Rx
 * subscriptions gathered through addSubscribe, dismissing the loading dialog, ButterKnife unbind
 * and SwipeBackHelper teardown. token is shared state that is reloaded whenever a TokenEvent is
 * posted.
 */
package com.midanor.hzmetro.base;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.data.ServiceGenerator;
import com.midanor.hzmetro.data.service.UserCenter;
import com.midanor.hzmetro.event.TokenEvent;
import com.midanor.hzmetro.util.SpUtils;
import com.midanor.hzmetro.util.StatusBarUtil;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import de.greenrobot.event.EventBus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import me.yokeyword.fragmentation.SupportActivity;

public abstract class SimpleActivity extends SupportActivity implements LifecycleObserver {
    protected Context mContext;
    protected TextView tvTitle;
    /**
     * Created in initCommonViews, so it is still null inside getLayoutId and any earlier step.
     */
    protected UserCenter mApi;
    protected LifecycleProvider<Lifecycle.Event> lifecycleProvider;
    /**
     * Holds the value stored under the userid key, or an empty string when none is stored; set in
     * initCommonViews and reloaded by onEvent.
     */
    protected String token;
    /**
     * 进度对话框
     */
    protected Dialog loadingDialog;
    /*
     * Disposable集合
     */
    private CompositeDisposable disposables;
    // 默认开启右滑返回,如果那个Activity需要关闭,设为false即可
    protected boolean isCanSlideClose = true;
    /*
     * 绑定参数ButterKnife
     */
    private Unbinder unbinder;

    /**
     * Inflated with setContentView before ButterKnife binds, so the bound fields refer to views in
     * this layout.
     */
    protected abstract int getLayoutId();

    protected abstract void initData();

    private boolean resetScreenOrientation() {
        boolean isSuccess = false;

        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo)field.get(this);
            // -1 equals ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED; the method returns true only
            // if the reflective write succeeded.
            o.screenOrientation = -1;
            field.setAccessible(false);
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    private boolean isTranslucentTheme() {
        boolean isTranslucentTheme = false;

        try {
            // Passes the theme's Window attributes, fetched through the framework-internal
            // styleable array, to ActivityInfo.isTranslucentOrFloating by reflection; any failure
            // yields false.
            TypedArray array = this.obtainStyledAttributes((int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null));
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", new Class[]{TypedArray.class});
            m.setAccessible(true);
            isTranslucentTheme = ((Boolean) m.invoke(null, new Object[]{array})).booleanValue();
            array.recycle();
            m.setAccessible(false);
            return isTranslucentTheme;
        } catch (Exception e) {
            e.printStackTrace();
            return isTranslucentTheme;
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26, a translucent or floating activity drops the request, and that includes the
        // portrait lock in onCreate.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (this.isTranslucentTheme()) {
                return;
            }
        }

        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Placed before super.onCreate so the manifest orientation is already unspecified when
        // Android 8.0 applies it to a translucent activity.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (this.isTranslucentTheme()) {
                this.resetScreenOrientation();
            }
        }
        super.onCreate(savedInstanceState);

        // Gives subclasses a LifecycleProvider for tying Rx streams to this activity's lifecycle
        // events.
        lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);

        getLifecycle().addObserver(this);
        // This EventBus finds subscriber methods by the name onEvent, so onEvent(TokenEvent) below
        // receives TokenEvent posts until onDestroy unregisters the activity.
        EventBus.getDefault().register(this);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        StatusBarUtil.setStatusBar(getWindow());
        setContentView(getLayoutId());
        // Binds after setContentView so ButterKnife can find the annotated views; the Unbinder is
        // released in onDestroy.
        unbinder = ButterKnife.bind(this);
        // mContext is null until here. initCommonViews, buildIntent and startActivity depend on it.
        mContext = this;
        initSwipeBack();

        initCommonViews();
        // Runs last, after views, mApi and token are set.
        initData();
    }

    protected void initCommonViews() {
        mApi = ServiceGenerator.createService(UserCenter.class);
        token = SpUtils.getStringWithContext("userid", "", mContext);
        // Null when the layout has no tv_title, so subclasses that use tvTitle rely on their
        // layout providing that view.
        tvTitle = findViewById(R.id.tv_title);
        TextView tvBack = findViewById(R.id.iv_back);
        // The back control is optional; when it is present, tapping it finishes the activity.
        if (tvBack != null) {
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    /**
     * Reloads token after a token change. It runs on the thread that posted the event.
     */
    public void onEvent(TokenEvent tokenEvent) {
        token = SpUtils.getStringWithContext("userid", "", mContext);
    }

    private void initSwipeBack() {
        if (isCanSlideClose) {
            SwipeBackHelper.onCreate(this);
            SwipeBackHelper.getCurrentPage(this)
                    .setSwipeBackEnable(true)
                    .setSwipeEdgePercent(0.2f)
                    .setSwipeSensitivity(0.5f)
                    .setSwipeRelateEnable(true)
                    .setSwipeRelateOffset(200);
        }
    }

    /**
     * clear disposes every added subscription but keeps the container usable.
     */
    private void clearDisposables() {
        if (disposables != null) disposables.clear();
    }

    protected void addSubscribe(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (isCanSlideClose) {
            SwipeBackHelper.onPostCreate(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown mirrors onCreate: EventBus, subscriptions, dialog and ButterKnife first, then
        // swipe-back under the same flag used at creation.
        EventBus.getDefault().unregister(this);
        clearDisposables();
        dismissLoading();
        unbinder.unbind();
        if (isCanSlideClose) {
            SwipeBackHelper.onDestroy(this);
        }
    }

    protected void startActivity(Class<?> cls) {
        startActivity(buildIntent(cls));
    }

    /**
     * Uses mContext, so the intent is valid only after onCreate has assigned that field.
     */
    protected Intent buildIntent(Class<?> cls) {
        return new Intent(mContext, cls);
    }

    /**
     * 设置加载取消监听器
     */
    public void setDialogCancelListener(DialogInterface.OnCancelListener listener) {
        // Ignored until showLoading has created the dialog once. After that, the listener
        // stays on the reused dialog.
        if (loadingDialog != null) {
            loadingDialog.setOnCancelListener(listener);
        }
    }

    /**
     * 显示加载进度对话框
     */
    protected void showLoading() {
        showLoading(true);
    }

    /**
     * 显示加载进度对话框
     *
     * @param cancelable 点击阴影部分是否可以cancel
     */
    protected void showLoading(boolean cancelable) {
        // Builds the dialog once but inflates dialog_loading again on each call; cancelable only
        // governs touches outside the dialog, while the back key always cancels because
        // setCancelable is true.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.CustomDialog);
        }
        View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);
        loadingDialog.setContentView(rootView);
        loadingDialog.setCanceledOnTouchOutside(cancelable);
        loadingDialog.setCancelable(true);
        // The dialog is never shown on a destroyed or finishing activity, or a second time while
        // already visible; a failure from show is printed and otherwise ignored.
        if (!isDestroyed() && !isFinishing() && !loadingDialog.isShowing()) {
            try {
                loadingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 关闭对话框
     */
    protected void dismissLoading() {
        // Does nothing before the first showLoading; the dialog instance is kept for reuse.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
