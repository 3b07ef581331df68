/*
 * Drives the transit QR code flow for a payment view. It fetches authorization data from the
 * backend, passes it to the payment SDK, exchanges the returned auth code for a user id and access
 * token kept in shared preferences, and then asks the SDK for a code. Each user action (authorize,
 * generate code, receive card, unauthorize) builds an RxJava chain that observes on the main
 * thread, is bound to the lifecycle until ON_DESTROY, and ends in the shared observer from
 * resultAll, whose onNext feeds a single switch over result codes that drives the view. A
 * repeating interval re-requests the code while the view reports it as shown. Two disposable sets
 * and two flags coordinate a delayed retry after receiving a card, and fetchCard asks a backend
 * whether to use the SDK code or an H5 page.
 */
package com.midanor.hzmetro.metro.inside.mvp;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.OkHttpFinal;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alipay.android.phone.inside.api.result.OperationResult;
import com.midanor.hzmetro.MetroApplication;
import com.midanor.hzmetro.base.BaseObserver;
import com.midanor.hzmetro.data.ServiceGenerator;
import com.midanor.hzmetro.metro.inside.bean.PaymentAuthBizData;
import com.midanor.hzmetro.metro.inside.bean.PaymentBusGenCode;
import com.midanor.hzmetro.metro.inside.bean.PaymentBusGenErrorInfo;
import com.midanor.hzmetro.metro.inside.bean.PaymentToken;
import com.midanor.hzmetro.metro.inside.manager.PayManager;
import com.midanor.hzmetro.metro.inside.service.PaymentService;
import com.midanor.hzmetro.util.DeviceId;
import com.midanor.hzmetro.util.LogUtil;
import com.midanor.hzmetro.util.MyHttpReqCallback;
import com.midanor.hzmetro.util.MySharedPreference;
import com.midanor.hzmetro.util.ToastUtil;
import com.google.gson.Gson;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter behind PaymentContract.View; SDK and backend results reach the view only through
 * result() or fetchCard's callback.
 */
public class InsidePresenter extends PaymentContract.AbstractPresenter {
    /**
     * View that receives every outcome; most callbacks are null-checked against it, while the
     * loading dialog is guarded by getView() from the superclass.
     */
    private PaymentContract.View mPaymentView;
    /**
     * Subscription of the refresh interval; it is replaced on each refreshQrCode subscribe and
     * disposed through clearDisposableRefresh, which clear() and getBusAuth also call.
     */
    private Disposable disposableRefresh;
    private LifecycleProvider<Lifecycle.Event> lifecycleProvider;
    /**
     * Holds only the subscriptions made with resultAll(true), that is, receive-card chains;
     * clearBusReceiveCard uses its size to decide whether to schedule the delayed check.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Holds every resultAll subscription and is emptied when any such chain completes; onError
     * leaves its entry, so a non-zero size means a chain is still running or has failed since the
     * last clear.
     */
    private CompositeDisposable compositeAllDisposable = new CompositeDisposable();
    /**
     * Set by the receive-card result codes in result(); while true, the delayed check in
     * clearBusReceiveCard does not re-request the code. Reset by clear() and startBusReceiveCard.
     */
    private boolean receivecardBoolean = false;
    /**
     * When true, the delayed check in clearBusReceiveCard reports the unclaimed-card default error
     * instead of retrying; reset by clear() and whenever a code chain is built.
     */
    private boolean cardListBoolean = false;

    public InsidePresenter(PaymentContract.View view, LifecycleProvider<Lifecycle.Event> event) {
        this.mPaymentView = view;
        this.lifecycleProvider = event;
    }

    /**
     * Stops the refresh interval; does nothing when no interval was subscribed or it is already
     * disposed, so callers may invoke it repeatedly.
     */
    public void clearDisposableRefresh() {
        if (disposableRefresh != null && !disposableRefresh.isDisposed()) {
            disposableRefresh.dispose();
        }
    }

    /**
     * 获取授权参数并发起乘车码认证
     */
    private void getAuthBizData() {
        // Resets both flags, stops the timer and disposes earlier chains before a new
        // authorization starts, so no older result can reach the view afterwards.
        clear();
        getAuthBizDataObservable().observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.<OperationResult>bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(resultAll());
    }

    @NonNull
    private Observable<OperationResult> getAuthBizDataObservable() {
        // Chain: backend authorization data → SDK authorization with its item → on success, token
        // exchange, which itself continues into code generation. Non-success SDK results are
        // re-emitted unchanged so result() can map them. An empty item becomes an error, which the
        // observer's onError turns into hiding the loading dialog with no view callback.
        return ServiceGenerator.createService(PaymentService.class)
                .getAuthBizData("getAlipayInsideUrl")
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<PaymentAuthBizData, ObservableSource<OperationResult>>() {
                    @Override
                    public ObservableSource<OperationResult> apply(PaymentAuthBizData bizDataBean) throws Exception {
                        if (TextUtils.isEmpty(bizDataBean.getItem())) {
                            return Observable.error(new RuntimeException());
                        }
                        return startBusAuth(bizDataBean.getItem());
                    }
                }).flatMap(new Function<OperationResult, ObservableSource<OperationResult>>() {
                    @Override
                    public ObservableSource<OperationResult> apply(final OperationResult result) throws Exception {
                        // Only the code value bus_auth_9000 continues to the token request; any
                        // other value, including a null result, goes to the else branch.
                        if(result != null && result.getCodeValue().equals("bus_auth_9000")) {
                            // auth_code is read from the map PayManager.paramToMap builds from the
                            // SDK result string; if the key is absent, null is sent to the token
                            // request.
                            Map<String, String> map = PayManager.paramToMap(result.getResult());
                            return getAuthTokenObservable(map.get("auth_code"));
                        } else {
                            // Wraps the SDK result in a one-item observable so the flatMap keeps
                            // the OperationResult type; it emits and completes only if the
                            // subscriber has not disposed.
                            return Observable.create(new ObservableOnSubscribe<OperationResult>() {
                                @Override
                                public void subscribe(ObservableEmitter<OperationResult> e) throws Exception {
                                    if (!e.isDisposed()) {
                                        e.onNext(result);
                                        e.onComplete();
                                    }
                                }
                            });
                        }
                    }
                });
    }


    @Override
    public boolean isBusAuth() {
        // Delegates to isAuth() from the superclass.
        return isAuth();
    }

    //获取乘车码 认证
    @Override
    public void getBusAuth() {
        // Stops refreshing and blanks the stored user id, token and card type first, so a failed
        // new authorization leaves no credentials from the previous one.
        clearDisposableRefresh();
        clearDataInfo();
        getAuthBizData();     //验证
    }

    //获取乘车码
    @Override
    public void getBusCard() {
        // Marks the code as not shown before requesting it, so refresh ticks skip new requests
        // until the view flags the code as shown again.
        mPaymentView.setQrCodeStatus(false);
        // Without authorization the view only gets the unauthorized callback and no SDK call is
        // made.
        if (!isBusAuth()) { //未验证
            if (mPaymentView != null) {
                mPaymentView.busGenUnauthorizedError();
            }
        } else {
            getBusGen();
        }
    }

    //  乘车码定时刷新
    @Override
    public void refreshQrCode(int time) {
        // Cancels any earlier interval so only one timer runs. interval(time) fires first after
        // time seconds and then every time seconds; with 30 the ticks come at 30 s, 60 s, 90 s and
        // so on.
        clearDisposableRefresh();
        Observable.interval(time, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.<Long>bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so clearDisposableRefresh and the tick guard can see this
                        // subscription.
                        disposableRefresh = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Skips ticks delivered after the interval was disposed; a tick requests a
                        // code only while the view reports the current code as shown.
                        if (disposableRefresh != null && !disposableRefresh.isDisposed()) {
                            if (mPaymentView.getQrCodeStatus()) {
                                getBusCard();
                                return;
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        // The interval never completes by itself; completion comes from the
                        // lifecycle binding at ON_DESTROY, and then the stored subscription is
                        // released.
                        clearDisposableRefresh();
                    }
                });
    }

    @NonNull
    private Observable<OperationResult> getBusGenObservable() {
        // The flag is reset when the chain is built, which in the token and receive-card chains
        // happens inside their flatMap, just before the SDK call.
        cardListBoolean = false;
        return startBusGen();
    }

    private void getBusGen() {
        // Uses resultAll(), so code-generation chains are not added to compositeDisposable and do
        // not by themselves trigger the delayed check.
        getBusGenObservable().observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.<OperationResult>bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(resultAll());
    }

    @Override
    public void clearBusReceiveCard() {
        // Schedules a 5-second check only if a receive-card chain was registered since the last
        // clear or cardListBoolean is set; otherwise nothing happens.
        if (compositeDisposable.size() > 0 || cardListBoolean) {
            Observable.timer(5, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(lifecycleProvider.<Long>bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                    .subscribe(new BaseObserver<Long>() {
                        @Override
                        public void onNext(Long aLong) {
                            // A non-zero size means some resultAll chain has not completed, and in
                            // that case the receive-card subscriptions are disposed. After a
                            // completed chain has emptied the other set, this step is skipped.
                            if (compositeAllDisposable.size() != 0) {
                                compositeDisposable.clear();
                            }
                            if (getView() != null) {
                                mPaymentView.showLoadingDialog(false);
                            }
                            // Order of outcomes: the card-list error wins; otherwise, if the code
                            // is not shown and no receive-card result set the flag, a new code
                            // request starts. Example: the view shows no code and
                            // receivecardBoolean is false, so getBusGen runs.
                            if (cardListBoolean) {
                                mPaymentView.busGenUnclaimedCardDefaultError();
                            } else if (!mPaymentView.getQrCodeStatus()) {
                                //重新获取乘车码
                                if (!receivecardBoolean) {
                                    getBusGen();
                                }
                            }

                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                        }
                    });
        }
    }

    //领卡
    @Override
    public void getBusReceiveCard() {
        // clear() resets state, and startBusReceiveCard resets receivecardBoolean again. On
        // bus_receivecard_9000 the chain moves straight to code generation. resultAll(true)
        // registers the subscription in compositeDisposable so clearBusReceiveCard can find and
        // cancel it.
        clear();
        startBusReceiveCard()
                .flatMap(new Function<OperationResult, ObservableSource<OperationResult>>() {
                    @Override
                    public ObservableSource<OperationResult> apply(final OperationResult result) throws Exception {
                        if (result != null && result.getCodeValue().equals("bus_receivecard_9000")) {
                            LogUtil.e("getBusReceiveCard success");
                            return getBusGenObservable();

                        } else {
                            return Observable.create(new ObservableOnSubscribe<OperationResult>() {
                                @Override
                                public void subscribe(ObservableEmitter<OperationResult> e) throws Exception {
                                    if (!e.isDisposed()) {
                                        e.onNext(result);
                                        e.onComplete();
                                    }
                                }
                            });
                        }

                    }
                })

                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.<OperationResult>bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(resultAll(true));
    }

    @Override
    public void getBusUnauth() {
        // On bus_unauth_9000 an account logout follows, and its result goes to result(), where a
        // plain 9000 code clears stored credentials and reports unauthorization success. Any other
        // unauth result is passed through unchanged.
        clear();
        startBusUnauth().flatMap(new Function<OperationResult, ObservableSource<OperationResult>>() {
            @Override
            public ObservableSource<OperationResult> apply(final OperationResult result) throws Exception {
                if (result != null && result.getCodeValue().equals("bus_unauth_9000")) {
                    return startAccountLogout();
                } else {
                    return Observable.create(new ObservableOnSubscribe<OperationResult>() {
                        @Override
                        public void subscribe(ObservableEmitter<OperationResult> e) throws Exception {
                            if (!e.isDisposed()) {
                                e.onNext(result);
                                e.onComplete();
                            }
                        }
                    });
                }

            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.<OperationResult>bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(resultAll());
    }

    /**
     * Resets both flags, stops the refresh interval and disposes every tracked chain.
     * CompositeDisposable.clear, unlike dispose, leaves both sets usable for later add calls.
     */
    public void clear() {
        cardListBoolean = false;
        receivecardBoolean = false;
        clearDisposableRefresh();
        compositeDisposable.clear();
        compositeAllDisposable.clear();
    }


    /**
     * Runs on io; the user id and access token are saved under keys supplied by the superclass
     * before code generation starts. A null token or item ends the chain with an error and no view
     * callback.
     */
    private Observable<OperationResult> getAuthTokenObservable(final String auth_code) {
        return ServiceGenerator.createService(PaymentService.class)
                .getAuthToken("getAccessTokenByAccessCode", auth_code)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<PaymentToken, ObservableSource<OperationResult>>() {
                    @Override
                    public ObservableSource<OperationResult> apply(PaymentToken token) throws Exception {
                        if (token != null && token.getItem() != null) {
                            MySharedPreference.save(getUserIdKey(), token.getItem().getUserId());
                            MySharedPreference.save(getTokenKey(), token.getItem().getAccessToken());
                            return getBusGenObservable();
                        } else {
                            return Observable.error(new RuntimeException());
                        }
                    }
                });
    }

    /**
     * Shared observer for every SDK chain; isAddTemp marks receive-card chains so they are also
     * tracked in compositeDisposable.
     */
    private BaseObserver<OperationResult> resultAll(final boolean isAddTemp) {
        return new BaseObserver<OperationResult>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // Each subscription goes into compositeAllDisposable, and receive-card ones into
                // both sets, so clearing either set disposes them.
                if (isAddTemp) {
                    compositeDisposable.add(d);
                }
                compositeAllDisposable.add(d);
                if (getView() != null) {
                    mPaymentView.showLoadingDialog(true);
                }
            }

            @Override
            public void onNext(@NonNull OperationResult result) {
                if (getView() != null) {
                    mPaymentView.showLoadingDialog(false);
                    // Results are dispatched only while getView() is non-null, so a result
                    // arriving without a view is dropped.
                    result(result);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                if (getView() != null) {
                    mPaymentView.showLoadingDialog(false);
                }
            }

            @Override
            public void onComplete() {
                if (getView() != null) {
                    mPaymentView.showLoadingDialog(false);
                }
                // Clearing disposes every subscription still registered, including other chains in
                // flight; those entries also stay counted in compositeDisposable until it is
                // cleared.
                compositeAllDisposable.clear();
            }
        };
    }

    private BaseObserver<OperationResult> resultAll() {
        return resultAll(false);
    }

    /**
     * Logs the raw result, then maps each SDK code value to view callbacks, toasts, flag changes
     * or stored-data changes.
     */
    private void result(OperationResult result) {
        LogUtil.e("result--->" + result.toJsonString());
        switch (result.getCodeValue()) {
            // A non-empty result is parsed into PaymentBusGenCode, the card type is stored, and
            // the view is told. An empty result string produces no callback.
            case "bus_gen_code_9000":
                if (mPaymentView != null) {
                    Gson gson = new Gson();
                    if (!TextUtils.isEmpty(result.getResult())) {
                        PaymentBusGenCode paymentBusGenCode = gson.fromJson(result.getResult(), PaymentBusGenCode.class);
                        MySharedPreference.save(getCardTypeKey(), getCardType4Model());
                        mPaymentView.busGenSuccess(paymentBusGenCode);

                        //服务器绑定，调用一次
                        if (!isHangzhouBind() && !isNanJingBind()) {
                            // Binding is attempted only while neither city's bind flag is set;
                            // postBindCardInfo sets the matching flag once the backend accepts the
                            // card.
                            postBindCardInfo(paymentBusGenCode);
                        }
                    }
                }

                break;
            // Both codes blank the stored credentials and report the user as unauthorized.
            case "bus_cardlist_7000":
            case "bus_gen_code_7000":
                clearDataInfo();
                if (mPaymentView != null) {
                    mPaymentView.busGenUnauthorizedError();
                }
                break;
            // Setting the flag stops the 5-second check in clearBusReceiveCard from re-requesting
            // a code after these outcomes.
            case "bus_receivecard_5000":
            case "bus_receivecard_8000":
                receivecardBoolean = true;
                // 继续执行下方的未领卡提示
            case "bus_gen_code_7001":
                if (mPaymentView != null) {
                    mPaymentView.busGenUnclaimedCardError();
                }
                break;
            // Sets the flag, shows a toast, then gives the same unclaimed-card callback as above.
            case "bus_receivecard_4000":
                receivecardBoolean = true;
                ToastUtil.shortShow("支付宝未安装");
                if (mPaymentView != null) {
                    mPaymentView.busGenUnclaimedCardError();
                }
                break;
            // Same handling as the previous case, with a different toast text.
            case "bus_receivecard_4001":
                receivecardBoolean = true;
                ToastUtil.shortShow("支付宝版本太低");
                if (mPaymentView != null) {
                    mPaymentView.busGenUnclaimedCardError();
                }
                break;
            // All three codes produce the same busGenError message.
            case "bus_receivecard_4002":
            case "bus_auth_4001":
            case "bus_gen_code_4001":
                if (mPaymentView != null) {
                    mPaymentView.busGenError("支付宝签名异常");
                }
                break;

            // Authorization failures in these cases only show a toast; the view gets no callback
            // and the loading dialog is already hidden.
            case "bus_auth_4000":
                ToastUtil.shortShow("支付宝未安装");
                break;
            case "bus_auth_4002":
                ToastUtil.shortShow("支付宝版本太低");
                break;
            // Plain 9000 is the code handled after the logout step of getBusUnauth: credentials
            // are blanked and unauthorization success is reported.
            case "9000":
                clearDataInfo();
                if (mPaymentView != null) {
                    mPaymentView.busUnauthSuccess();
                }
                break;

            // Opens the wallet only when the parsed result carries a non-empty jump URL; otherwise
            // nothing is shown.
            case "bus_gen_code_8002":
                if (mPaymentView != null) {
                    Gson gson = new Gson();
                    if (!TextUtils.isEmpty(result.getResult())) {
                        PaymentBusGenCode paymentBusGenCode = gson.fromJson(result.getResult(), PaymentBusGenCode.class);
                        if (!TextUtils.isEmpty(paymentBusGenCode.getJumpWalletUrl())) {
                            mPaymentView.jumpWallet(paymentBusGenCode.getJumpWalletUrl());
                        }
                    }
                }
                break;
            // The message defaults to the fixed text and is replaced by indicator.tips when
            // present. Example: a result of {"indicator":{"tips":"T"}} gives busGenError("T"),
            // while an empty result gives the default text.
            case "bus_gen_code_8000":
            case "bus_cardlist_8000":
            case "bus_gen_code_5000":
                if (mPaymentView != null) {
                    Gson gson = new Gson();
                    String msg = "获取码失败";
                    if (!TextUtils.isEmpty(result.getResult())) {
                        PaymentBusGenErrorInfo paymentBusGenErrorInfo = gson.fromJson(result.getResult(), PaymentBusGenErrorInfo.class);
                        if (paymentBusGenErrorInfo != null && paymentBusGenErrorInfo.getIndicator() != null && !TextUtils.isEmpty(paymentBusGenErrorInfo.getIndicator().getTips())) {
                            msg = paymentBusGenErrorInfo.getIndicator().getTips();
                        }
                    }
                    mPaymentView.busGenError(msg);
                }
                break;
            // A timeout also marks the user as unauthorized in the view, unlike the other
            // authorization failures.
            case "bus_auth_5000":
                ToastUtil.shortShow("授权超时");
                if (mPaymentView != null) {
                    mPaymentView.busGenUnauthorizedError();
                }
                break;
            case "bus_auth_8000":
                ToastUtil.shortShow("授权失败，请重新操作");
                break;
            case "bus_gen_code_4000":
                if (mPaymentView != null) {
                    mPaymentView.busGenError("支付宝未安装");
                }
                break;
            case "bus_gen_code_4002":
                if (mPaymentView != null) {
                    mPaymentView.busGenError("支付宝版本太低");
                }
                break;
            case "bus_unauth_8000":
                if (mPaymentView != null) {
                    mPaymentView.busUnauthError();
                }
                break;
            // Any code not listed, including unexpected success codes, produces the generic error.
            default:
                if (mPaymentView != null) {
                    mPaymentView.defaultError();
                }
                break;
        }
    }

    //调用一次 绑卡接口
    private static void postBindCardInfo(PaymentBusGenCode paymentBusGenCode) {
        // Needs card detail with at least one card model and a card type equal to
        // getCardType4Model(); only the first model's card number is sent. The request is
        // fire-and-forget on io, and its failure changes nothing.
        PaymentBusGenCode.CardDetailBean cardDetailBean = paymentBusGenCode.getCardDetail();
        if (cardDetailBean != null) {
            List<PaymentBusGenCode.CardDetailBean.CardModelsBean> modelList = cardDetailBean.getCardModels();
            if (modelList != null && modelList.size() > 0 && TextUtils.equals(cardDetailBean.getCardType(), getCardType4Model())) {
                //调用绑定接口

                String bindCardInfo = getInsideUid();

                // Without an inside uid the backend is not called, so no bind flag is set and
                // binding is tried again on the next successful code.
                if (TextUtils.isEmpty(bindCardInfo)) {
                    return;
                }

                // Arguments: type from getType(), card number, inside uid, and the "userid"
                // preference read with an empty-string default.
                ServiceGenerator.createService(PaymentService.class)
                        .bindNbCard(getType(), modelList.get(0).getCardNo(), bindCardInfo, MySharedPreference.get("userid", "", MetroApplication.getInstance()))
                        .subscribeOn(Schedulers.io())
                        .subscribe(new BaseObserver<PaymentAuthBizData>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(PaymentAuthBizData value) {
                                // A result of 0 counts as success; the flag set depends on
                                // cardType, where 1 and 3 each set one flag and any other value
                                // sets none.
                                if(value!=null && value.getResult()==0)
                                {
                                    if(cardType == 1)
                                    {
                                        MySharedPreference.save("hz_bind_card",true);
                                    }
                                    else if(cardType == 3)
                                    {
                                        MySharedPreference.save("nj_bind_card",true);
                                    }
                                }
                            }


                            @Override
                            public void onComplete() {

                            }
                        });
            }
        }
    }

    /**
     * Writes empty strings rather than removing the keys.
     */
    private void clearDataInfo() {
        MySharedPreference.save(getUserIdKey(), "");
        MySharedPreference.save(getTokenKey(), "");
        MySharedPreference.save(getCardTypeKey(), "");
    }

    //获取认证结果
    private Observable<OperationResult> startBusAuth(final String bizData) {
        // Passes the backend authorization data and the device id to the SDK.
        return PayManager.startPayment(bizData, DeviceId.getDeviceId(), 0);
    }

    //获取乘车码
    private Observable<OperationResult> startBusGen() {
        return PayManager.startPayment(2);
    }

    //执行领卡
    private Observable<OperationResult> startBusReceiveCard() {
        // Reset before each receive attempt so only this attempt's result can set the flag.
        receivecardBoolean = false;
        return PayManager.startPayment(1);
    }

    //解除授权
    private Observable<OperationResult> startBusUnauth() {
        return PayManager.startPayment(4);
    }

    //退出登录
    private Observable<OperationResult> startAccountLogout() {
        return PayManager.startPayment(6);
    }


    //查询卡信息，决定走支付宝乘车码还是H5页面
    public void fetchCard(final String token, final Context mContext) {
        // Posts the token with a city chosen by cardType, where 2 and 1 each map to a city and
        // other values send no city. On status 0 it either requests the SDK code or opens an H5
        // page; on any other status it shows the server's msg.
        OkHttpClient.Builder builder = OkHttpFinal.getInstance().getOkHttpClientBuilder();

        RequestParams requestParams = new RequestParams();
        requestParams.addFormDataPart("token", token);
        if (cardType == 2) {
            requestParams.addFormDataPart("city", "ningbo");
        } else if (cardType == 1) {
            requestParams.addFormDataPart("city", "hangzhou");
        }
        System.out.println("https://metro-api.example/hzmetro2-web/subway/appCardIndex");
        HttpRequest.post("https://metro-api.example/hzmetro2-web/subway/appCardIndex", requestParams, builder, new MyHttpReqCallback(mContext) {
            @Override
            public void onMySuccess(String result) {
                System.out.println(">>>>>>" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // org.json getString returns a numeric status as text, so both 0 and "0" parse
                    // to 0.
                    int status = Integer.parseInt(jsonObject.getString("status"));
                    JSONObject info = jsonObject.optJSONObject("data");
                    if (status == 0) {
                        // An explicit cardBind of false goes straight to the SDK code and returns
                        // before super.onMySuccess is called; a missing key falls through to the
                        // data checks.
                        if (jsonObject.has("cardBind")) {
                            boolean isBinding = jsonObject.getBoolean("cardBind");
                            if (!isBinding) {
                                getBusCard();
                                return;
                            }
                        }
                        // A non-empty schema takes precedence over url; if neither is present
                        // nothing happens.
                        if (info != null && info.has("schema") && info.getString("schema") != null && info.getString("schema").length() > 0) {//支付宝
                            getBusCard();
                        } else if (info != null && info.has("url") && info.getString("url") != null && info.getString("url") != null && info.getString("url").length() > 0) {//H5
                            String url = info.getString("url");
                            // The token is inserted before the fragment, e.g. "page#/home" becomes
                            // "page?token=abc#/home". Without a fragment the token is appended at the end.
                            String[] urlArr = url.split("#");
                            String beforeUrlStr = "?token=" + token + "#";
                            url = urlArr.length > 1 ? urlArr[0] + beforeUrlStr + urlArr[1] : urlArr[0] + "?token=" + token;
                            mPaymentView.turnH5(url);
                        }
                    } else {
                        // A missing msg throws JSONException, which the handler below only prints.
                        Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after every branch except the early cardBind return.
                super.onMySuccess(result);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // Failures are left entirely to MyHttpReqCallback; no view callback is made.
                super.onFailure(errorCode, msg);
            }
        });
    }

}
