/*
 * Fetches and refreshes the metro entry QR code for several cities through the shared
 * InterCommApi. The constructor registers a listener on the API's QR object; getQRCode shows a
 * loading dialog and requests a code on a new thread, and the listener posts each result through
 * the API's handler to hide the dialog and report success or failure to the view. tokenInit
 * initializes the SDK and then requests the first code, and refreshQrCode repeats requests on a
 * timer for every city except Shanghai. curCity and targetOrgID should be set before a request,
 * since getQRCode reads them.
 */
package com.midanor.hzmetro.metro.intercon.mvp;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.IntDef;

import com.midanor.hzmetro.MetroApplication;
import com.midanor.hzmetro.base.BaseConsumer;
import com.midanor.hzmetro.base.BaseObserver;
import com.midanor.hzmetro.metro.bean.CodeResult;
import com.midanor.hzmetro.metro.intercon.core.InterCommApi;
import com.midanor.hzmetro.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.obneto.iafc.intercon.QRCode;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 扫码进站、乘车码逻辑
 */

public class CommonQRCodePresenter extends CommonQRCodeContract.AbstractPresenter {

    /**
     * These values double as the allowed City values; curCity starts at 0, which matches none, so
     * isShangHai is false and getReturnUrl yields "".
     */
    public static final int CITY_SHANGHAI = 2;
    public static final int CITY_NINGBO = 4;
    public static final int CITY_WENZHOU = 6;
    public static final int CITY_XUZHOU = 9;

    private int curCity;
    private Disposable disposableRefresh;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private CommonQRCodeContract.View mPaymentView;
    private Context mContext;
    /**
     * Set only when a Shanghai code is delivered successfully; nothing here clears it, so later
     * Shanghai requests are skipped.
     */
    private boolean hasGenSHCode;
    private LifecycleProvider<Lifecycle.Event> lifecycleProvider;
    private String targetUserID;
    private String targetOrgID;

    public CommonQRCodePresenter(Context mContext, CommonQRCodeContract.View mPaymentView,
                                 LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        this.mContext = mContext;
        this.mPaymentView = mPaymentView;
        this.lifecycleProvider = lifecycleProvider;

        // Results are posted through InterCommApi's handler so the view is called on that
        // handler's thread rather than on the worker thread that made the request.
        InterCommApi.getInstance().getQRCodeObj().setListener(new QRCode.GetQrCodeListener() {
            @Override
            public void onBimap(Bitmap shQRBitmap, String insideData) {
                final CodeResult data = new CodeResult();
                data.setSuccess(true);
                data.setBitmap(shQRBitmap);
                data.setInsideData(insideData);

                if (mPaymentView != null) {
                    InterCommApi.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mPaymentView.showLoadingDialog(false);
                            LogUtil.e(data.toString());
                            // Marked before the view is notified, so a getQRCode call made from
                            // inside generateCodeSuccess already returns early.
                            if (isShangHai()) {
                                hasGenSHCode = true;
                            }
                            mPaymentView.generateCodeSuccess(data);
                        }
                    });
                }
            }

            @Override
            public void onError(String code, String msg) {
                final CodeResult data = new CodeResult();
                data.setSuccess(false);
                data.setErrorCode(code);
                data.setErrorMsg(msg);

                if (mPaymentView != null) {
                    InterCommApi.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mPaymentView.showLoadingDialog(false);
                            LogUtil.e(data.toString());
                            mPaymentView.generateCodeFail(data);
                        }
                    });
                }
            }
        });
    }

    public void setCurCity(@City int curCity) {
        this.curCity = curCity;
    }

    public int getCurCity() {
        return curCity;
    }

    public void clearDisposableRefresh() {
        // Skips a subscription that is null or already disposed.
        if (disposableRefresh != null && !disposableRefresh.isDisposed()) {
            disposableRefresh.dispose();
        }
    }

    public String getTargetOrgID() {
        return targetOrgID;
    }

    public String getTargetUserID() {
        return targetUserID;
    }

    public void setTargetOrgID(String targetOrgID) {
        this.targetOrgID = targetOrgID;
    }

    public void setTargetUserID(String targetUserID) {
        this.targetUserID = targetUserID;
    }

    @Override
    public void refreshQrCode(final int time) {
        // Cancels any earlier timer first so repeated calls never leave two timers running.
        clearDisposableRefresh();

        // Shanghai gets no timer; its code is fetched once through getQRCode.
        if (isShangHai()) return;

        // The first tick comes after time seconds and then every time seconds, e.g. time 30
        // fetches at 30 s, 60 s, 90 s. Binding to ON_DESTROY completes the stream when the
        // lifecycle is destroyed.
        Observable.interval(time, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.<Long>bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposableRefresh = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Ignores a tick that arrives after the timer has been disposed.
                        if (disposableRefresh != null && !disposableRefresh.isDisposed()) {
                            getQRCode();
                        }
                    }

                    @Override
                    public void onComplete() {
                        clearDisposableRefresh();
                    }
                });
    }

    public void clear() {
        clearDisposableRefresh();
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }

    public void destroySHQRCode() {
        InterCommApi.getInstance().destroySHQRCode();
    }

    public void destroy() {
        InterCommApi.getInstance().destroy();
    }

    public void resetSH() {
        InterCommApi.getInstance().reset();
    }

    /**
     * 是否为上海
     *
     * @return 上海为true  其他为false
     */
    public boolean isShangHai() {
        return curCity == CITY_SHANGHAI;
    }

    /**
     * 初始化SDK，成功后获取二维码
     */
    public void tokenInit() {
        // Only a true result fetches a code; false leaves the screen without one.
        InterCommApi.getInstance()
                .initSdk(mContext)
                .subscribe(new BaseConsumer<Boolean>() {
                    @Override
                    public void onNext(Boolean data) {
                        if (data) {
                            getQRCode();
                        }
                    }
                });
    }

    public boolean hasGenSHCode() {
        return hasGenSHCode;
    }

    @Override
    public void getQRCode() {
        // Returns before touching the loading dialog, so no dialog is left showing for a skipped
        // Shanghai request.
        if (isShangHai() && hasGenSHCode) return;
        // Prefers the current activity as context and falls back to the constructor's context when it
        // is null.
        final Activity mainActivity = MetroApplication.getInstance().getCurrentActivity();
        // Shown here and hidden again in either listener callback.
        mPaymentView.showLoadingDialog(true);
        // Each request runs on its own new thread, keeping the SDK call off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                InterCommApi.getInstance().getQRCode(mainActivity == null ? mContext : mainActivity,
                        isShangHai(), targetOrgID, getReturnUrl());
            }
        }).start();
    }

    private String getReturnUrl() {
        String url = "";
        switch (curCity) {
            case CITY_XUZHOU:
                url = "xzmetro://";
                break;
            case CITY_WENZHOU:
                url = "wzmetro://";
                break;
            case CITY_NINGBO:
                url = "nbmetro://";
                break;
            case CITY_SHANGHAI:
                url = "hzmetro://";
                break;
        }
        return url;
    }

    /**
     * Restricts setCurCity arguments to the four city constants for Android lint checks.
     */
    @IntDef({CITY_SHANGHAI, CITY_NINGBO, CITY_WENZHOU, CITY_XUZHOU})
    @interface City {
    }

}
