/*
 * Drives the card screen. It authorizes through the Alipay inside SDK, exchanges the auth code for
 * a stored token, queries or receives the card, turns each result code into view calls, and binds
 * the card on the server. Each request is an RxJava chain that does network work on io, delivers
 * on the main thread and ends at ON_DESTROY of the lifecycle provider. Observer subscriptions go
 * into requestDisposables, and also into pollDisposables when they come from receiveCard.
 * pollCardState schedules a recheck only while pollDisposables is non-empty or receiveCardPending
 * is set. resetState clears the flags, the timer and both sets before a new flow starts, and the
 * per-city keys and shared cityType come from CityConfig.
 */
package com.midanor.hzmetro.metro.inside.alipay2;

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
import com.midanor.hzmetro.data.ApiClient;
import com.midanor.hzmetro.metro.inside.alipay.AlipayBusCard;
import com.midanor.hzmetro.metro.inside.api.PaymentApi;
import com.midanor.hzmetro.metro.inside.bean.PaymentAuthBizData;
import com.midanor.hzmetro.metro.inside.bean.PaymentBusGenCode;
import com.midanor.hzmetro.metro.inside.bean.PaymentBusGenErrorInfo;
import com.midanor.hzmetro.metro.inside.bean.PaymentToken;
import com.midanor.hzmetro.util.DeviceId;
import com.midanor.hzmetro.util.Logger;
import com.midanor.hzmetro.util.JsonCallback;
import com.midanor.hzmetro.util.SpUtils;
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

public class AlipayCardPresenter extends AlipayCardContract.CityConfig {
    /**
     * Handle of the delayNavigate interval, captured in onSubscribe so cancelTimer can stop it.
     */
    private Disposable timerDisposable;
    /**
     * Holds the receiveCard subscription. While it is non-empty, pollCardState is allowed to
     * schedule a recheck.
     */
    private CompositeDisposable pollDisposables = new CompositeDisposable();
    /**
     * Holds every observer subscription. A poll tick that finds it non-empty clears
     * pollDisposables, and it is itself cleared in onComplete and resetState.
     */
    private CompositeDisposable requestDisposables = new CompositeDisposable();
    /**
     * Set by receive-card failure codes. While it is true, a poll tick does not query the card
     * again, and resetState or requestReceiveCard clears it.
     */
    private boolean cardUnavailable = false;
    private boolean receiveCardPending = false;
    private AlipayCardContract.CardView view;
    private LifecycleProvider<Lifecycle.Event> lifecycleProvider;

    /**
     * The view receives every callback, and the lifecycle provider ends each chain at ON_DESTROY.
     */
    public AlipayCardPresenter(AlipayCardContract.CardView view, LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        this.view = view;
        this.lifecycleProvider = lifecycleProvider;
    }

    /**
     * Disposes the navigation interval only if it is still live, so calling this again, or before
     * any timer exists, does nothing.
     */
    public void cancelTimer() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }

    /**
     * Resets state first so that old subscriptions and flags cannot affect the new authorization.
     * The silent observer keeps this subscription out of pollDisposables.
     */
    private void loadAlipayUrl() {
        resetState();
        fetchAlipayUrl()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(createSilentObserver());
    }

    /**
     * The server returns an auth string, the SDK runs authorization with it, and on success the
     * auth code is exchanged for a token before the card is queried. Any other SDK result passes
     * straight through to handleResult.
     */
    private Observable<OperationResult> fetchAlipayUrl() {
        return ApiClient.createService(PaymentApi.class)
            .getPhoneAuth("getAlipayInsideUrl")
            .subscribeOn(Schedulers.io())
            .flatMap(new Function<PaymentAuthBizData, ObservableSource<OperationResult>>() {
                @Override
                public ObservableSource<OperationResult> apply(PaymentAuthBizData paymentAuthBizData) {
                    return toInsideRequest(paymentAuthBizData);
                }

                public ObservableSource<OperationResult> toInsideRequest(PaymentAuthBizData paymentAuthBizData) {
                    // An empty auth string fails the chain, so the observer's onError only turns
                    // loading off and handleResult never runs.
                    if (TextUtils.isEmpty(paymentAuthBizData.getItem())) {
                        return Observable.error(new RuntimeException());
                    }
                    return requestAlipayInside(paymentAuthBizData.getItem());
                }
            })
            .flatMap(new Function<OperationResult, ObservableSource<? extends OperationResult>>() {
                @Override
                public ObservableSource<? extends OperationResult> apply(final OperationResult operationResult) {
                    return handleAuthResult(operationResult);
                }

                public ObservableSource<? extends OperationResult> handleAuthResult(final OperationResult operationResult) {
                    // Any code other than bus_auth_9000 is re-emitted unchanged as a single item
                    // so that handleResult can react to it.
                    if (operationResult == null || !operationResult.getCodeValue().equals("bus_auth_9000")) {
                        return Observable.create(new ObservableOnSubscribe<OperationResult>() {
                            @Override
                            public void subscribe(ObservableEmitter<OperationResult> emitter) throws Exception {
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(operationResult);
                                    emitter.onComplete();
                                }
                            }
                        });
                    }
                    // 获取accessToken
                    Map<String, String> aliPayAuthInfo = AlipayBusCard.parseResultParams(operationResult.getResult());
                    // The auth_code taken from the parsed result params continues into the token
                    // exchange and card query.
                    return fetchAccessToken(aliPayAuthInfo.get("auth_code"));
                }

            });

    }

    /**
     * Delegates to isLoggedIn, so a stored login for either city counts, whatever cityType is.
     */
    public boolean hasAuthorization() {
        return isLoggedIn();
    }

    /**
     * Stops any pending navigation, wipes the current city's stored id, token and card type, then
     * starts authorization from scratch.
     */
    public void start() {
        cancelTimer();
        clearAuthData();
        loadAlipayUrl();
    }

    /**
     * setNavigating(false) runs before the check, so the flag is cleared whether the user is sent
     * to authorize or the card is queried.
     */
    public void navigateToCard() {
        view.setNavigating(false);
        if (!hasAuthorization()) {
            if (null != view) {
                view.onAuthRequired();
            }
            return;
        }
        queryCardState();
    }

    /**
     * Cancels any earlier timer first so that only one interval runs. Observable.interval ticks
     * first after `second` seconds and then every `second` seconds (for 3, at 3s, 6s, 9s…) until
     * cancelTimer or ON_DESTROY.
     */
    public void delayNavigate(int second) {
        cancelTimer();
        Observable.interval(second, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(new BaseObserver<Long>() {

                @Override
                public void onSubscribe(Disposable d) {
                    // Captured here so that cancelTimer and the check in onNext can see this
                    // subscription.
                    timerDisposable = d;
                }

                @Override
                public void onNext(@NonNull Long value) {
                    // Navigates only while the timer is live and initSwipeBack returns true. The
                    // interval is not cancelled here, so each later tick can navigate again.
                    if (timerDisposable != null && !timerDisposable.isDisposed() && view.initSwipeBack()) {
                        navigateToCard();
                    }
                }

                @Override
                public void onComplete() {
                    cancelTimer();
                }
            });
    }

    /**
     * Clears receiveCardPending before asking the SDK for the card, so a later poll tick skips the
     * onPollAgain branch.
     */
    private Observable<OperationResult> fetchCardInfo() {
        receiveCardPending = false;
        return requestCardInfo();
    }

    /**
     * Goes through the silent observer: loading and handleResult still run, but nothing is added
     * to pollDisposables.
     */
    private void queryCardState() {
        fetchCardInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(createSilentObserver());
    }

    /**
     * Does nothing unless a receiveCard subscription is held or a receive is pending. Otherwise,
     * after 5 seconds on the main thread, it hands back to the view while a receive is pending,
     * stops if initSwipeBack returns true, or queries the card again unless cardUnavailable is
     * set.
     */
    public void pollCardState() {
        if (pollDisposables.size() > 0 || receiveCardPending) {
            Observable.timer(5, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                    .subscribe(new BaseObserver<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }
                        @Override
                        public void onNext(@NonNull Long value) {
                            // clear() disposes every subscription in pollDisposables, including a
                            // receiveCard request still in flight. It also empties the set, so the
                            // next pollCardState call fails its size check unless a receive is
                            // pending.
                            if (requestDisposables.size() != 0 ) {
                                pollDisposables.clear();
                            }
                            if (getView() != null) {
                                view.setLoading(false);
                            }
                            // While a receive is pending, the next step is left to the view
                            // through onPollAgain and no query is made here.
                            if (receiveCardPending) {
                                view.onPollAgain();
                                return;
                            }
                            if (view.initSwipeBack())
                                return;
                            if (!cardUnavailable) {
                                queryCardState();
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Resets state, asks the SDK to receive the card, and on bus_receivecard_9000 follows with a
     * card query; other codes pass through to handleResult. createObserver(true) puts the
     * subscription into pollDisposables, which is what lets pollCardState act.
     */
    public void receiveCard() {
        resetState();
        requestReceiveCard()
            .flatMap(new Function<OperationResult, ObservableSource<? extends OperationResult>>() {
                @Override
                public ObservableSource<? extends OperationResult> apply(final OperationResult operationResult) {
                    return handleReceiveResult(operationResult);
                }

                public ObservableSource<? extends OperationResult> handleReceiveResult(final OperationResult operationResult) {
                    // Non-success codes are re-emitted unchanged so that handleResult can show the
                    // matching outcome.
                    if (operationResult == null || !operationResult.getCodeValue().equals("bus_receivecard_9000")) {
                        return Observable.create(new ObservableOnSubscribe<OperationResult>() {
                            @Override
                            public void subscribe(ObservableEmitter<OperationResult> emitter) throws Exception {
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(operationResult);
                                    emitter.onComplete();
                                }
                            }
                        });
                    }
                    Logger.error("getBusReceiveCard success");
                    return fetchCardInfo();
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(createObserver(true));
    }

    /**
     * clear() disposes the subscriptions in both sets, so any request, poll or timer from an
     * earlier flow stops before the next one begins.
     */
    public void resetState() {
        receiveCardPending = false;
        cardUnavailable = false;
        cancelTimer();
        pollDisposables.clear();
        requestDisposables.clear();
    }

    /**
     * Exchanges the auth code for a user id and token, stores both, then queries the card. A null
     * token or a null item fails the chain into onError.
     */
    private Observable<OperationResult> fetchAccessToken(final String accessCode) {
        return ApiClient.createService(PaymentApi.class)
                .getPaymentToken("getAccessTokenByAccessCode", accessCode)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<PaymentToken, ObservableSource<? extends OperationResult>>() {
                    @Override
                    public ObservableSource<? extends OperationResult> apply(PaymentToken paymentToken) {
                        return mapToken(paymentToken);
                    }

                    public ObservableSource<? extends OperationResult> mapToken(PaymentToken paymentToken) {
                        if (null == paymentToken || paymentToken.getItem() == null) {
                            return Observable.error(new RuntimeException());
                        }
                        // The keys come from the shared cityType, so the city must be set before
                        // authorizing, or the values land under the fallback keys.
                        SpUtils.putString(getUserIdKey(), paymentToken.getItem().getUserId());
                        SpUtils.putString(getAuthTokenKey(), paymentToken.getItem().getAccessToken());
                        return fetchCardInfo();
                    }
                });
    }

    /**
     * With poll true the subscription also goes into pollDisposables, while every subscription
     * goes into requestDisposables. handleResult runs only when getView() is non-null.
     */
    private BaseObserver<OperationResult> createObserver(final boolean poll) {
        return new BaseObserver<OperationResult>() {

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                if (poll) {
                    pollDisposables.add(d);
                }
                requestDisposables.add(d);
                // Loading turns on at subscribe time and is turned off again in onNext, onError or
                // onComplete.
                if (getView() != null) {
                    view.setLoading(true);
                }
            }

            @Override
            public void onNext(@NonNull OperationResult result) {
                if (getView() != null) {
                    view.setLoading(false);
                    handleResult(result);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Errors never reach handleResult and do not clear requestDisposables, so a later
                // poll tick still finds that set non-empty.
                super.onError(e);
                if (getView() != null) {
                    view.setLoading(false);
                }
            }

            @Override
            public void onComplete() {
                if (getView() != null) {
                    view.setLoading(false);
                }
                // Emptied after a normal finish, so a poll tick no longer finds a request held.
                requestDisposables.clear();
            }
        };
    }

    private BaseObserver<OperationResult> createSilentObserver() {
        return createObserver(false);
    }

    /**
     * Maps each SDK result code to view calls, preference updates or toasts. Any code not listed
     * falls through to onUnknownError.
     */
    private void handleResult(OperationResult result) {
        Logger.error("result--->" + result.toJsonString());
        switch (result.getCodeValue()) {
            // Plain 9000 wipes the stored login for the current city and asks the view to drop its
            // subscriptions.
            case "9000":
                clearAuthData();
                if (view != null) {
                    view.clearDisposables();
                }
                return;
            // Both codes wipe the current city's stored login and send the view to authorization.
            case "bus_cardlist_7000":
            case "bus_gen_code_7000":
                clearAuthData();
                if (view != null) {
                    view.onAuthRequired();
                }
                return;
            case "bus_auth_4000":
                ToastUtil.showToast("");
                return;
            // Each receive failure that sets cardUnavailable stops later poll ticks from querying
            // the card until resetState or a new receive request clears it.
            case "bus_receivecard_4001":
                ToastUtil.showToast("\u652f\u4ed8\u5b9d\u7248\u672c\u592a\u4f4e");
                cardUnavailable = true;
                if (view != null) {
                    view.resetScreenOrientation();
                }
                return;
            case "bus_receivecard_4002":
                if (view != null) {
                    view.showError("");
                }
                return;
            case "bus_receivecard_4000":
                cardUnavailable = true;
                ToastUtil.showToast("");
                if (view != null) {
                    view.resetScreenOrientation();
                }
                return;
            case "bus_receivecard_5000":
            case "bus_receivecard_8000":
                cardUnavailable = true;
                if (view != null) {
                    view.resetScreenOrientation();
                }
                return;
            case "bus_auth_8000":
                ToastUtil.showToast("");
                return;
            case "bus_unauth_8000":
                if (view != null) {
                    view.onUnauthorized();
                }
                return;
            // Shows the code and, unless the current city's card is already bound, tries to bind
            // it. An empty payload does nothing.
            case "bus_gen_code_9000":
                if (view != null) {
                    Gson gson = new Gson();
                    if (!TextUtils.isEmpty(result.getResult())) {
                        PaymentBusGenCode genCode = gson.fromJson(result.getResult(), PaymentBusGenCode.class);
                        SpUtils.putString(getCardTypeKey(), getCardTypeValue());
                        view.showGenCode(genCode);
                        // Both checks include cityType, so for a value other than 1 or 3 both are
                        // false and a bind is attempted on every code.
                        if (!isHzCardBound() && !isNjCardBound()) {
                            bindCard(genCode);
                        }
                    }
                }
                return;
            // Shows the wallet link only when the payload carries a non-empty one; otherwise
            // nothing is shown.
            case "bus_gen_code_8002":
                if (view != null) {
                    Gson gson = new Gson();
                    if (!TextUtils.isEmpty(result.getResult())) {
                        PaymentBusGenCode genCode = gson.fromJson(result.getResult(), PaymentBusGenCode.class);
                        if (!TextUtils.isEmpty(genCode.getJumpWalletUrl())) {
                            view.showWalletUrl(genCode.getJumpWalletUrl());
                        }
                        return;
                    }
                }
                return;
            case "bus_gen_code_7001":
                if (view != null) {
                    view.resetScreenOrientation();
                }
                return;
            case "bus_gen_code_4002":
                if (view != null) {
                    view.showError("\u652f\u4ed8\u5b9d\u7248\u672c\u592a\u4f4e");
                }
                return;
            case "bus_gen_code_4000":
            case "bus_gen_code_4001":
                if (view != null) {
                    view.showError("");
                }
                return;
            // These codes share one display: the tips from the payload's indicator when every link
            // down to it is present and non-empty, otherwise an empty string.
            case "bus_gen_code_5000":
            case "bus_cardlist_8000":
            case "bus_gen_code_8000":
                if (view != null) {
                    Gson gson = new Gson();
                    String tips = "";
                    if (!TextUtils.isEmpty(result.getResult())) {
                        PaymentBusGenErrorInfo errorInfo = gson.fromJson(result.getResult(), PaymentBusGenErrorInfo.class);
                        if (errorInfo != null && errorInfo.getIndicator() != null && !TextUtils.isEmpty(errorInfo.getIndicator().getTips())) {
                            tips = errorInfo.getIndicator().getTips();
                        }
                    }
                    view.showError(tips);
                }
                return;
            case "bus_auth_4001":
                if (view != null) {
                    view.showError("");
                }
                return;
            case "bus_auth_4002":
                ToastUtil.showToast("\u652f\u4ed8\u5b9d\u7248\u672c\u592a\u4f4e");
                return;
            case "bus_auth_5000":
                ToastUtil.showToast("");
                if (view != null) {
                    view.onAuthRequired();
                }
                return;
            default:
                if (view != null) {
                    view.onUnknownError();
                }
        }
    }

    /**
     * Runs only when card details exist, have at least one card model, match getCardTypeValue in
     * type, and a user id is stored. The call runs on io with no lifecycle binding and sends the
     * first card model's number.
     */
    private static void bindCard(PaymentBusGenCode genCode){
        PaymentBusGenCode.CardDetailBean cardDetailBean = genCode.getCardDetail();
        if(cardDetailBean == null){
            return;
        }
        List<PaymentBusGenCode.CardDetailBean.CardModelsBean> cardModelsBeanList = cardDetailBean.getCardModels();
        if(cardModelsBeanList!=null && cardModelsBeanList.size() > 0){
            if(TextUtils.equals(cardDetailBean.getCardType(), getCardTypeValue())){
                String userId = getAlipayUserId();
                if(TextUtils.isEmpty(userId)){
                    return;
                }
                // Sends the city id from getCityId (cityType 3 becomes 2, anything else 1) with
                // the Alipay user id and the app's own stored userid.
                ApiClient.createService(PaymentApi.class).bindNbCard(getCityId(),cardModelsBeanList.get(0).getCardNo(),
                            userId,
                            SpUtils.getStringWithContext("userid","", MetroApplication.getInstance()))
                            .subscribeOn(Schedulers.io()).subscribe(new BaseObserver<PaymentAuthBizData>() {
                                @Override
                                public void onNext(@NonNull PaymentAuthBizData value) {
                                    // A result of 0 marks success, but the bound flag is written
                                    // only for cityType 1 or 3.
                                    if(value!=null && value.getResult() == 0){
                                        if(cityType == 1){
                                            SpUtils.putBoolean("hz_bind_card",true);
                                        }else if(cityType == 3){
                                            SpUtils.putBoolean("nj_bind_card",true);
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
    }

    /**
     * Empties the id, token and card type for the current cityType only. The other city's keys
     * remain, so isLoggedIn can still be true afterwards.
     */
    private void clearAuthData() {
        SpUtils.putString(getUserIdKey(), "");
        SpUtils.putString(getAuthTokenKey(), "");
        SpUtils.putString(getCardTypeKey(), "");
    }

    /**
     * Runs the SDK's asynchronous action with the server's auth string and this device's id.
     */
    private Observable<OperationResult> requestAlipayInside(String authString) {
        return AlipayBusCard.runActionAsync(authString, DeviceId.getDeviceId(),0);
    }

    private Observable<OperationResult> requestCardInfo() {
        return AlipayBusCard.runAction(2);
    }

    /**
     * Clears cardUnavailable so that a new receive attempt starts with polling allowed.
     */
    private Observable<OperationResult> requestReceiveCard() {
        cardUnavailable = false;
        return AlipayBusCard.runAction(1);
    }

    /**
     * Posts the token and a city name to the card index endpoint. On status 0 it either queries
     * the card or opens a web URL that carries the token, and on any other status it toasts the
     * server's msg.
     */
    public void loadCardIndex(final String token, final Context context) {
        OkHttpClient.Builder builder = OkHttpFinal.getInstance().getOkHttpClientBuilder();
        RequestParams params = new RequestParams();
        params.addFormDataPart("token", token);
        // Only cityType 2 and 1 add a city field; any other value sends the token alone.
        if(cityType == 2){
            params.addFormDataPart("city", "ningbo");
        } else if(cityType == 1){
            params.addFormDataPart("city", "hangzhou");
        }
        System.out.println("https://transit.example/web/subway/appCardIndex");
        HttpRequest.post("https://transit.example/web/subway/appCardIndex", params, builder, new JsonCallback(context) {
            @Override
            public void handleJson(String s) {
                System.out.println(">>>>>>" + s);
                JSONObject json = null;
                try {
                    json = new JSONObject(s);
                    int status = Integer.parseInt(json.getString("status"));
                    JSONObject data = json.optJSONObject("data");
                    if(status == 0){
                        // An explicit cardBind of false goes straight to the card flow. A missing
                        // cardBind falls through to the data checks.
                        if(json.has("cardBind") && json.getBoolean("cardBind") == false){
                            navigateToCard();
                            return;
                        }
                        if(data!=null && data.has("schema") && data.getString("schema")!=null && data.getString("schema").length()>0){
                            navigateToCard();
                        }else if(data!=null && data.has("url") && data.getString("url")!=null
                                && data.getString("url")!=null && data.getString("url").length()>0){
                            // Puts the token query before any fragment. For a/b#c the URL becomes
                            // a/b?token=T#c, and without a # it becomes a/b?token=T.
                            String[] strings = data.getString("url").split("#");
                            String joint = "?token="+token+"#";
                            String url = strings.length > 1 ? strings[0]+joint+strings[1] : strings[0]+"?token="+token;
                            view.openUrl(url);
                        }
                    }else {
                        Toast.makeText(context,json.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after the handling above or after a JSONException. The early return for
                // cardBind false skips it.
                super.handleJson(s);
            }

            @Override
            public void onFailure(int i, String s) {
                super.onFailure(i, s);
            }
        });
    }

}
