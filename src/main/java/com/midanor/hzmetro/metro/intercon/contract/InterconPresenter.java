/*
 * Drives the intercon QR code screen. checkAuthorize initialises the SDK and, on success,
 * startAuthorize shows loading and asks the shared InterconService to render a code on a new
 * thread. The listener registered in the constructor receives either a bitmap or an error and
 * posts the view update through the service's handler. In channel 2 (isHzMode), timed refresh is
 * skipped and the first successful code sets authorized, which blocks later startAuthorize calls.
 * In other channels, startCountdown schedules a one-shot refresh that is tied to the lifecycle's
 * ON_DESTROY and tracked in disposable.
 */
package com.midanor.hzmetro.metro.intercon.contract;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.graphics.Bitmap;

import com.midanor.hzmetro.MetroApplication;
import com.midanor.hzmetro.base.BaseConsumer;
import com.midanor.hzmetro.base.BaseObserver;
import com.midanor.hzmetro.metro.bean.CodeResult;
import com.midanor.hzmetro.metro.intercon.payment2.InterconService;
import com.midanor.hzmetro.util.Logger;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.obneto.iafc.intercon.QRCode;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class InterconPresenter extends InterconContract.InterconBasePresenter {

    //渠道code
    private int channel;
    /**
     * Passed to showQrCode on each authorization; userId is only stored and returned by this
     * class.
     */
    private String authToken;
    private String userId;
    /**
     * Handle of the pending countdown; set in onSubscribe and checked in onNext, so disposeTimer
     * can cancel a refresh.
     */
    private Disposable disposable;
    private io.reactivex.disposables.CompositeDisposable compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    private Context context;/*上下文*/
    private InterconContract.InterconView view;/*视图*/
    private LifecycleProvider<Lifecycle.Event> lifecycle;/*< rxlife管理*/
    /**
     * Set true only in the success callback while in channel 2, and nothing in this class clears
     * it.
     */
    private boolean authorized;

    public InterconPresenter(Context context, InterconContract.InterconView view, LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        this.context = context;
        this.view = view;
        lifecycle = lifecycleProvider;

        // UI updates are posted to the service's handler rather than run inside these callbacks;
        // each callback also clears the loading state that startAuthorize set.
        InterconService.getInstance().getQrCode().setListener(new QRCode.GetQrCodeListener() {
            @Override
            public void onBimap(Bitmap bitmap, String insideData) {
                CodeResult codeResult = new CodeResult();
                codeResult.setSuccess(true);
                codeResult.setBitmap(bitmap);
                codeResult.setInsideData(insideData);
                if (InterconPresenter.this.view != null) {
                    InterconService.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            InterconPresenter.this.view.setLoading(false);
                            Logger.error(codeResult.toString());
                            // Only the success path marks authorized, so after an error a retry
                            // through startAuthorize is still allowed.
                            if (isHzMode()) authorized = true;
                            InterconPresenter.this.view.showCodeResult(codeResult);
                        }
                    });
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                CodeResult codeResult = new CodeResult();
                codeResult.setSuccess(false);
                codeResult.setErrorCode(errorCode);
                codeResult.setErrorMsg(errorMsg);
                if (InterconPresenter.this.view != null) {
                    InterconService.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            InterconPresenter.this.view.setLoading(false);
                            Logger.error(codeResult.toString());
                            InterconPresenter.this.view.showFailure(codeResult);
                        }
                    });
                }
            }
        });
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getChannel() {
        return channel;
    }

    public void disposeTimer() {
        //判断管道
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getUserId() {
        return userId;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Cancels any earlier timer first, so at most one refresh is pending; in channel 2 it returns
     * right after cancelling. Example: startCountdown(30) calls startAuthorize 30 seconds later,
     * unless disposeTimer or ON_DESTROY intervenes.
     */
    public void startCountdown(int second) {
        disposeTimer();
        //该模式下不定时刷新
        if (isHzMode()) return;
        //定时刷新二维码
        Observable.timer(second, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.<Long>bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribe(new BaseObserver<Long>() {
            @Override
            public void onNext(Long aLong) {
                // Skips the refresh if disposeTimer already cancelled this subscription.
                if (disposable != null && !disposable.isDisposed()) {
                    startAuthorize();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onComplete() {
                // Timer emits once and completes, so this releases the finished handle.
                disposeTimer();
            }
        });

    }

    public void disposeAll() {
        disposeTimer();
        if (compositeDisposable != null && !compositeDisposable.isDisposed())
            compositeDisposable.dispose();
    }


    public void initScan() {
        InterconService.getInstance().release();
    }

    public void releaseScan() {
        InterconService.getInstance().clearInstance();
    }

    public void destroyScan() {
        InterconService.getInstance().reset();
    }

    /**
     * Channel code 2 selects the mode that skips timed refresh and keeps the first successful
     * code.
     */
    public boolean isHzMode() {
        return channel == 2;
    }

    /**
     * Authorization starts only when initSdk emits true; false does nothing and shows no failure.
     */
    public void checkAuthorize() {
        InterconService.getInstance().initSdk(context).subscribe(new BaseConsumer<Boolean>() {
            @Override
            public void onNext(Boolean b) {
                if (b) {
                    startAuthorize();
                }
            }
        });
    }

    public boolean isAuthorized() {
        return authorized;
    }

    /**
     * The activity is captured before the thread starts and falls back to the stored context when
     * there is none. Loading is set on the caller's thread, and the result arrives through the
     * constructor's listener.
     */
    public void startAuthorize() {
        if (isHzMode() && authorized) return;
        Activity activity = MetroApplication.getInstance().getCurrentActivity();
        view.setLoading(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                InterconService.getInstance().showQrCode(activity == null ? context : activity, isHzMode(), authToken, schemeFor());
            }
        }).start();
    }

    /**
     * Maps channel 2, 4 and 9 to their schemes; any other channel, such as 1, yields an empty
     * string.
     */
    private String schemeFor() {
        String scheme = "";
        switch (channel) {
            case 2:
                scheme = "hzmetro://";
                break;
            case 4:
                scheme = "nbmetro://";
                break;
            case 9:
                scheme = "xzmetro://";
                break;
        }
        return scheme;
    }

}
