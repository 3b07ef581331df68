/*
 * Keeps one QR-code SDK session per process, tied to a user id that comes from the userAuth
 * endpoint and is cached in SpUtils under "wz_uid". init builds the SDK with the cached id, or
 * fetches an id first, and reports the outcome on the main thread. setQRCodeListener must follow
 * init, since it registers callbacks on the SDK that init creates. SDK callbacks are filtered by
 * error code and relayed to the single stored listener through a main-looper Handler. resume,
 * pause and stop forward to the SDK; resume refetches the id and rebuilds the SDK when none is
 * cached.
 */
package com.midanor.hzmetro.metro.wenzhou.manager;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.midanor.hzmetro.MetroApplication;
import com.midanor.hzmetro.config.ApiException;
import com.midanor.hzmetro.config.ErrorHandlingSubscriber;
import com.midanor.hzmetro.config.HttpResponse;
import com.midanor.hzmetro.config.RxUtil;
import com.midanor.hzmetro.data.ApiClient;
import com.midanor.hzmetro.metro.inside.alipay2.AlipayCardContract;
import com.midanor.hzmetro.metro.wenzhou.api.WenZhouApi;
import com.midanor.hzmetro.metro.wenzhou.bean.OnInitListener;
import com.midanor.hzmetro.metro.wenzhou.bean.UserAuthBean;
import com.midanor.hzmetro.metro.wenzhou.bean.WenZhouQRCodeListener;
import com.midanor.hzmetro.util.SpUtils;
import com.neusoft.wzqr.wzqrsdk.QrCodeSdk;
import com.neusoft.wzqr.wzqrsdk.callback.QrCodeCallback;
import com.neusoft.wzqr.wzqrsdk.data.ErrorInfo;
import com.neusoft.wzqr.wzqrsdk.data.QrCodeInfo;
import com.neusoft.wzqr.wzqrsdk.data.QrResult;
import com.neusoft.wzqr.wzqrsdk.data.UserConfig;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import org.reactivestreams.Subscription;

public class WenZhouManager {

    /**
     * The field is volatile so that the double-checked locking in getInstance never hands out a
     * partly constructed instance.
     */
    private volatile static WenZhouManager instance = null;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds only the most recent fetchUserId subscription, which doOnSubscribe sets; cancelRequest
     * disposes it.
     */
    private Disposable disposable;
    /**
     * Kept so that resume can re-register the same listener on a rebuilt SDK.
     */
    private WenZhouQRCodeListener listener;
    /**
     * Null until init runs and replaced on every init call. stop destroys the SDK but leaves this
     * reference in place.
     */
    private QrCodeSdk sdk;

    public static WenZhouManager getInstance() {
        if (instance == null) {
            synchronized (WenZhouManager.class) {
                if (instance == null) {
                    instance = new WenZhouManager();
                }
            }
        }

        return instance;
    }

    /**
     * An empty string means no id is cached, and init and resume both branch on that.
     */
    private String getUid() {
        return SpUtils.getString("wz_uid", "");
    }

    private static void clearUid() {
        SpUtils.putString("wz_uid", "");
    }

    private static void saveUid(String uid) {
        SpUtils.putString("wz_uid", uid);
    }

    private WenZhouManager() {

    }

    @SuppressLint("CheckResult")
    public void init(OnInitListener listener) {
        // The config is built before any fetch. When the id is empty, it is updated later through
        // setUserId after a successful fetch.
        UserConfig sdkData = new UserConfig(getUid(), "103");
        if (TextUtils.isEmpty(getUid())) {
            // With no cached id, any previous SDK is stopped and destroyed before the new one is
            // built.
            stop();
        }
        sdk = new QrCodeSdk(sdkData, MetroApplication.getInstance());
        // This is a static field, so the client is shared by every QrCodeSdk instance.
        QrCodeSdk.httpClient = ApiClient.httpClientBuilder.build();
        if (TextUtils.isEmpty(getUid())) {
            // On this path onOnit gets true only when a non-empty id came back. An empty id, from
            // a null bean or a blank userId, reports false and saves nothing.
            fetchUserId()
                    .subscribe(new ErrorHandlingSubscriber<String>(MetroApplication.getInstance()) {
                        @Override
                        public void onNext(String uid) {
                            if (!TextUtils.isEmpty(uid)) {
                                saveUid(uid);
                                sdkData.setUserId(uid);
                            }
                            // The result is posted to the main looper so that onOnit always runs
                            // on the main thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onOnit(!TextUtils.isEmpty(uid));
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            // Request failures, and ApiExceptions raised in fetchUserId, report
                            // false after the base subscriber has handled the error.
                            listener.onOnit(false);
                        }

                    });

        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // listener is null when resume calls init(null) after saving a fresh id.
                    if (listener != null) {
                        listener.onOnit(true);
                    }
                }
            });
        }
    }

    /**
     * Call this only after init, because it dereferences sdk. The argument is also stored so that
     * resume can reattach it later.
     */
    public void setQRCodeListener(final WenZhouQRCodeListener listener) {
        this.listener = listener;
        sdk.setCallback(new QrCodeCallback() {
            @Override
            public void onQrCode(final QrCodeInfo qrInfo) {
                // Codes that are null or have empty content are dropped silently, so the listener
                // only ever receives codes with content.
                if (qrInfo == null || TextUtils.isEmpty(qrInfo.getContent())) {
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onQrCode(qrInfo);
                        }
                    });
                }

            }

            @Override
            public void onResult(final QrResult res) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(res);
                    }
                });
            }

            @Override
            public void onNotice() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onNotice();
                    }
                });
            }

            @Override
            public void onError(ErrorInfo error) {
                // Null errors and code 4940 are dropped. Code 4206 calls sdk.refresh without
                // telling the listener, and 4216 becomes listener.unSign. Every other code reaches
                // listener.onError on the main thread.
                if (error == null) {
                }
                else if (error.getCode() == 4206) {
                    sdk.refresh();
                }
                else if (error.getCode() == 4940) { // 4940 is ignored
                }
                else if (error.getCode() == 4216) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.unSign();
                        }
                    });
                }
                else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(error);
                        }
                    });
                }
            }
        });
    }

    /**
     * Emits the account's user id as a single item. The token comes from the SpUtils key "userid"
     * and the uid from the Alipay city config. The request runs on the io scheduler, and results
     * are delivered on the main thread.
     */
    private Flowable<String> fetchUserId() {
        return ApiClient
                .createService(WenZhouApi.class)
                .userAuth(SpUtils.getString("userid", ""), AlipayCardContract.CityConfig.getAlipayUserId())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(new Function<HttpResponse<UserAuthBean>, Flowable<UserAuthBean>>() {
                    @Override
                    public Flowable<UserAuthBean> apply(HttpResponse<UserAuthBean> response) throws Exception {
                        // Status 0 unwraps the data, and -20 becomes an ApiException with a fixed
                        // message. Any other status uses the server's msg, so every non-zero
                        // status ends the stream in onError.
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
                    public Flowable<String> apply(UserAuthBean bean) throws Exception {
                        // A null bean and a blank userId both collapse to "", so callers test for
                        // emptiness instead of receiving an error.
                        if (bean != null) {
                            String userId = bean.getUserId();
                            if (!TextUtils.isEmpty(userId)) {
                                return RxUtil.createData(userId);
                            } else {
                                return RxUtil.createData("");

                            }

                        } else {
                            return RxUtil.createData("");

                        }
                    }
                })
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        // The subscription is captured so that pause can cancel an in-flight
                        // request through cancelRequest.
                        disposable = Disposables.fromSubscription(subscription);
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void resume() {

        // For example, after logout clears the id, resume stops the old SDK, fetches a new id and
        // saves it. Then init(null) rebuilds the SDK and setQRCodeListener reattaches the stored
        // listener. If the fetched id is empty, the SDK stays stopped.
        if (TextUtils.isEmpty(getUid())) {
            stop();
            fetchUserId()
                    .subscribe(new ErrorHandlingSubscriber<String>(MetroApplication.getInstance()) {
                        @Override
                        public void onNext(String uid) {
                            if (!TextUtils.isEmpty(uid)) {
                                saveUid(uid);
                                init(null);
                                setQRCodeListener(listener);
                            }
                        }

                    });

        } else {
            // With a cached id, the existing SDK is simply resumed; sdk is null before init has
            // run.
            if (sdk != null) {
                sdk.resume();
            }
        }
    }

    private void cancelRequest() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void pause() {
        // Exceptions from the SDK or from disposal are printed and swallowed. pause does not
        // destroy the SDK, so a later resume continues the same session.
        try {
            if (sdk != null) {
                sdk.pause();
            }
            cancelRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void stop() {
        // Stop comes before destroy. The field is not cleared, so only init creates a fresh SDK
        // afterwards.
        try {
            if (sdk != null) {
                sdk.stop();
                sdk.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logout() {
        // Only the cached id is cleared. The next init or resume sees an empty id and fetches a
        // new one.
        clearUid();
    }

}
