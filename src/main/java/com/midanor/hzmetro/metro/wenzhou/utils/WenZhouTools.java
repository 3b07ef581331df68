/*
 * Wraps the QR-code SDK behind one process-wide instance. init builds the SDK client for the
 * stored user id; when no id is saved, it first fetches one from the server and stores it.
 * setOnQRCodeListener then relays SDK events to the caller on the main thread. The id lives in
 * shared preferences under wz_uid, and init, refreshQRCode() and clearUidSP all read or write it.
 * Call init before setOnQRCodeListener or the timed refresh, because both use the client that init
 * creates.
 */
package com.midanor.hzmetro.metro.wenzhou.utils;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Lifecycle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.midanor.hzmetro.MetroApplication;
import com.midanor.hzmetro.base.BaseObserver;
import com.midanor.hzmetro.config.ApiException;
import com.midanor.hzmetro.config.CommonSubscriber;
import com.midanor.hzmetro.config.HttpResponse;
import com.midanor.hzmetro.config.RxUtil;
import com.midanor.hzmetro.data.ServiceGenerator;
import com.midanor.hzmetro.metro.inside.mvp.PaymentContract;
import com.midanor.hzmetro.metro.wenzhou.bean.OnInitListener;
import com.midanor.hzmetro.metro.wenzhou.bean.UserAuthBean;
import com.midanor.hzmetro.metro.wenzhou.bean.WenZhouQRCodeListener;
import com.midanor.hzmetro.metro.wenzhou.service.WenZhouService;
import com.midanor.hzmetro.util.MySharedPreference;
import com.neusoft.wzqr.wzqrsdk.QRCode;
import com.neusoft.wzqr.wzqrsdk.data.AcrossInfo;
import com.neusoft.wzqr.wzqrsdk.data.QRCodeContent;
import com.neusoft.wzqr.wzqrsdk.data.QRCodeError;
import com.neusoft.wzqr.wzqrsdk.data.UserInfo;
import com.neusoft.wzqr.wzqrsdk.listener.OnQRCodeListener;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class WenZhouTools {

    /**
     * Replaced on every init call. It is null until the first init, so cancel, clear and
     * refreshQRCode() check it first; setOnQRCodeListener and the timer tick do not.
     */
    private QRCode qrCode;
    /**
     * Declared volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private volatile static WenZhouTools instance;
    /**
     * Posts every listener callback onto the main looper, whatever thread delivers the event.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Subscription of the current timed refresh, held so that a new timer or cancel can stop the
     * old one.
     */
    private Disposable disposableRefresh;
    /**
     * The last listener given to setOnQRCodeListener. refreshQRCode() reattaches it to the new
     * client after it re-initialises.
     */
    private WenZhouQRCodeListener originListener;
    private static final String WZ_UID = "wz_uid";

    /**
     * Checks, locks, then checks again, so only the first caller creates the instance and later
     * calls skip the lock.
     */
    public static WenZhouTools getInstance() {
        if (instance == null) {
            synchronized (WenZhouTools.class) {
                if (instance == null) {
                    instance = new WenZhouTools();
                }
            }
        }
        return instance;
    }

    /**
     * Empty when nothing is stored. Callers test it with TextUtils.isEmpty to decide whether to
     * authenticate first.
     */
    private String getUid() {
        return MySharedPreference.get(WZ_UID, "");
    }

    private static void clearUid() {
        MySharedPreference.save(WZ_UID, "");
    }


    private static void saveUid(String uid) {
        MySharedPreference.save(WZ_UID, uid);
    }


    private WenZhouTools() {
    }

    @SuppressLint("CheckResult")
    public void init(final OnInitListener listener) {

        // UserInfo is built with the id as it is stored now, which may be empty. onNext below
        // patches this same object through setGuidUser once an id arrives, so the client already
        // holding it gets the new id.
        final UserInfo userInfo = new UserInfo(getUid(), "103");
        qrCode = new QRCode(userInfo, MetroApplication.getInstance());
        // This is a static field, so every QRCode instance shares this client built from the app's
        // own HTTP builder.
        QRCode.okHttpClient = ServiceGenerator.httpClient.build();

        if (TextUtils.isEmpty(getUid())) {
            // With no stored id, this wipes any SDK cache and auth info left from an earlier user
            // before a new id is fetched.
            clear();
            // This branch calls listener without a null check. refreshQRCode() only calls
            // init(null) after storing an id, so its calls take the else branch instead.
            userAuth().subscribe(new CommonSubscriber<String>(MetroApplication.getInstance()) {
                @Override
                public void onNext(final String uid) {
                    if (!TextUtils.isEmpty(uid)) {
                        saveUid(uid);
                        userInfo.setGuidUser(uid);
                    }
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Reports true only when the server returned a non-empty id; an empty
                            // id is not saved and reports false.
                            listener.onOnit(!TextUtils.isEmpty(uid));
                        }
                    });
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    listener.onOnit(false);
                }
            });
        } else {
            // With an id already stored, success is reported on a later main-loop turn without any
            // network call.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // refreshQRCode() re-initialises without a listener
                    if (listener != null) {
                        listener.onOnit(true);
                    }
                }
            });
        }

    }

    /**
     * Must run after init, because it uses qrCode directly. Each init call creates a new client,
     * so the listener has to be set again afterwards, as refreshQRCode() does.
     */
    public void setOnQRCodeListener(final WenZhouQRCodeListener listener) {
        originListener = listener;
        qrCode.setOnQRCodeListener(new OnQRCodeListener() {
                @Override
                public void onInitSuccess() {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onInitSuccess();
                        }
                    });
                }

                @Override
                public void onQRCodeRefresh(final QRCodeContent qrCodeContent) {
                    // Missing or empty content is dropped, so the listener only receives codes
                    // that have content.
                    if (qrCodeContent == null || TextUtils.isEmpty(qrCodeContent.getContent())) {
                        return;
                    }
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onQRCodeRefresh(qrCodeContent);
                        }
                    });
                }

                @Override
                public void onAcrossStation(final AcrossInfo acrossInfo) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAcrossStation(acrossInfo);
                        }
                    });
                }

                @Override
                public void onError(final QRCodeError qrCodeError) {
                    if (qrCodeError == null) {
                        return;
                    }
                    // Code 4206 asks the SDK to authenticate again, and because there is no return
                    // it is also passed to onError. Code 4940 is dropped. Code 4216 goes only to
                    // unSign. Every other code goes to onError.
                    if (qrCodeError.getCode() == 4206) {
                        qrCode.reAuth();
                    } else if (qrCodeError.getCode() == 4940) {
                        return;
                    } else if (qrCodeError.getCode() == 4216) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.unSign();
                            }
                        });
                        return;
                    }
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(qrCodeError);
                        }
                    });
                }

            }
        );
    }

    /**
     * Sends the app's stored userid and the id from PaymentContract to the auth endpoint, with
     * results delivered on the main thread. Status 0 yields the body, -20 an ApiException with a
     * fixed message, and any other status an ApiException with the server's message. The second
     * step turns a null bean or empty userId into an empty string rather than an error, so
     * subscribers must check for emptiness.
     */
    private Flowable<String> userAuth() {
        return ServiceGenerator.createService(WenZhouService.class)
                .userAuth(MySharedPreference.get("userid", ""), PaymentContract.AbstractPresenter.getInsideUid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<HttpResponse<UserAuthBean>, Flowable<UserAuthBean>>() {
                    @Override
                    public Flowable<UserAuthBean> apply(HttpResponse<UserAuthBean> response) {
                        if (response.getStatus() == 0) {
                            return RxUtil.createData(response.getData());
                        } else if (response.getStatus() == -20) {
                            return Flowable.error(new ApiException("登录过期", response.getStatus()));
                        } else {
                            return Flowable.error(new ApiException(response.getMsg(), response.getStatus()));
                        }
                    }
                })
                .flatMap(new Function<UserAuthBean, Flowable<String>>() {
                    @Override
                    public Flowable<String> apply(UserAuthBean userAuthBean) {
                        if (userAuthBean != null) {
                            String uid = userAuthBean.getUserId();
                            if (!TextUtils.isEmpty(uid)) {
                                return RxUtil.createData(uid);
                            } else {
                                return RxUtil.createData("");
                            }
                        } else {
                            return RxUtil.createData("");
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void refreshQRCode() {
        // Same test as in init: with no stored id, the client has no usable user, so it
        // authenticates first.
        if (TextUtils.isEmpty(getUid())) {
            clear();
            userAuth().subscribe(new CommonSubscriber<String>(MetroApplication.getInstance()) {
                @Override
                public void onNext(String uid) {
                    // An empty id ends here with nothing saved, no re-init and no callback. A
                    // non-empty id is saved first, so init(null) takes its stored-id branch and
                    // builds a fresh QRCode. That new client has no listener, which is why
                    // originListener is attached again.
                    if (!TextUtils.isEmpty(uid)) {
                        saveUid(uid);
                        init(null);
                        setOnQRCodeListener(originListener);
                    }
                }
            });
        } else {
            if (qrCode != null) {
                // With an id stored, this only asks the existing client for a new code.
                qrCode.refreshQRCode();
            }
        }
    }

    /**
     * Stops any earlier timer, then refreshes every period seconds, with the first refresh after
     * one full period. For example, period 30 refreshes at 30 s, 60 s, 90 s and so on.
     * bindUntilEvent ends the stream at ON_DESTROY of the given lifecycle. Unlike refreshQRCode(),
     * the ticks do not check the stored id.
     */
    public void refreshQRCode(LifecycleProvider<Lifecycle.Event> lifecycleProvider, long period) {
        clearDisposableRefresh();
        Observable.interval(period, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.<Long>bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<Long>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so that clearDisposableRefresh can stop this timer later.
                        disposableRefresh = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        qrCode.refreshQRCode();
                    }

                    @Override
                    public void onComplete() {
                        // The lifecycle binding ends the stream here, and clearDisposableRefresh
                        // disposes only if the subscription is not already disposed.
                        clearDisposableRefresh();
                    }
                });
    }

    private void clearDisposableRefresh() {
        if (disposableRefresh != null && !disposableRefresh.isDisposed()) {
            disposableRefresh.dispose();
        }
    }

    public void cancel() {
        // SDK exceptions are printed and swallowed, so teardown does not pass them to the caller.
        try {
            if (qrCode != null) {
                qrCode.cancel();
            }
            clearDisposableRefresh();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clear() {
        try {
            if (qrCode != null) {
                // Leaves the stored id in shared preferences; clearUidSP is what forces a new
                // authentication.
                qrCode.clearQRCodeCache();
                qrCode.clearAuthInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only erases the stored id. The live client keeps its current user until init or
     * refreshQRCode() runs again.
     */
    public static void clearUidSP() {
        clearUid();
    }
}
