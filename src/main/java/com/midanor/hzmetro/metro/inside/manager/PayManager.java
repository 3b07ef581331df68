/*
 * Runs payment SDK operations for bus codes and accounts away from the caller's thread and exposes
 * each result as an RxJava stream. startPayment emits the requested operation type on a new
 * thread, and its map step hands it to one private helper. That helper builds the matching model,
 * fills the shared login fields through setBaseOpenAuthModel and calls
 * InsideOperationService.startAction. Each helper returns getDefaultOperationResult when the call
 * yields null or throws the exception it catches, so the result it returns is never null.
 * paramToMap splits an auth response into key-value pairs, and loginout clears stored card and
 * token preferences while firing the logout operation.
 */
package com.midanor.hzmetro.metro.inside.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.android.phone.inside.api.model.BaseOpenAuthModel;
import com.alipay.android.phone.inside.api.model.account.AccountLogoutModel;
import com.alipay.android.phone.inside.api.model.buscode.BusAuthModel;
import com.alipay.android.phone.inside.api.model.buscode.BusCardListModel;
import com.alipay.android.phone.inside.api.model.buscode.BusCitiesModel;
import com.alipay.android.phone.inside.api.model.buscode.BusGenModel;
import com.alipay.android.phone.inside.api.model.buscode.BusReceiveCardModel;
import com.alipay.android.phone.inside.api.model.buscode.BusUnauthModel;
import com.alipay.android.phone.inside.api.result.OperationResult;
import com.alipay.android.phone.inside.api.result.buscode.BusCardListCode;
import com.alipay.android.phone.inside.service.InsideOperationService;
import com.midanor.hzmetro.MetroApplication;
import com.midanor.hzmetro.base.BaseConsumer;
import com.midanor.hzmetro.metro.inside.bean.PaymentBusAuth;
import com.midanor.hzmetro.metro.inside.mvp.PaymentContract;
import com.midanor.hzmetro.metro.intercon.core.InterCommApi;
import com.midanor.hzmetro.util.LogUtil;
import com.midanor.hzmetro.util.MySharedPreference;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class PayManager {

    public static final String BUS_CARD_LIST_CODE = "bus_cardlist_9000";
    public static final String BUS_CARD_LIST_ERROR_CODE = "bus_cardlist_8000";
    public static final String BUS_CARD_LIST_UNAUTHORIZED_CODE = "bus_cardlist_7000";


    public static final String BUS_AUTH_ERROR_CODE = "bus_auth_8000";
    public static final String BUS_AUTH_TIMEOUT_ERROR_CODE = "bus_auth_5000";
    public static final String BUS_AUTH_NOT_INSTALLED_CODE = "bus_auth_4000";
    public static final String BUS_AUTH_SIGN_ERROR_CODE = "bus_auth_4001";
    public static final String BUS_AUTH_OUTDATED_VERSION_CODE = "bus_auth_4002";
    public static final String BUS_AUTH_CODE = "bus_auth_9000";

    public static final String BUS_GEN_TIMEOUT_CODE = "bus_gen_code_5000";
    public static final String BUS_GEN_NOT_INSTALLED_CODE = "bus_gen_code_4000";
    public static final String BUS_GEN_SIGN_ERROR_CODE = "bus_gen_code_4001";
    public static final String BUS_GEN_OUTDATED_VERSION_CODE = "bus_gen_code_4002";
    public static final String BUS_GEN_ERROE_CODE = "bus_gen_code_8000";
    public static final String BUS_GEN_ERROE_JUMP_WALLET_CODE = "bus_gen_code_8002";
    public static final String BUS_RECEIVE_CARD_UNCLAIMED_CARD_CODE = "bus_gen_code_7001";
    public static final String BUS_RECEIVE_CARD_UNAUTHORIZED_CODE = "bus_gen_code_7000";


    public static final String BUS_GEN_CODE = "bus_gen_code_9000";


    public static final String BUS_RECEIVE_CARD_CODE = "bus_receivecard_9000";
    public static final String BUS_RECEIVECARD_ERROR_CODE = "bus_receivecard_8000";
    public static final String BUS_RECEIVECARD_TIMEOUT_CODE = "bus_receivecard_5000";
    public static final String BUS_RECEIVE_CARD_NOT_INSTALLED_CODE = "bus_receivecard_4000";
    public static final String BUS_RECEIVE_CARD_SIGN_ERROR_CODE = "bus_receivecard_4002";
    public static final String BUS_RECEIVE_CARD_OUTDATED_VERSION_CODE = "bus_receivecard_4001";

    public static final String BUS_UNAUTH_CODE = "bus_unauth_9000";
    public static final String BUS_UNAUTH_FAIL_CODE = "bus_unauth_8000";

    public static final String ACCOUNT_LOGOUT_CODE = "9000";

    /**
     * Operation selectors for startPayment: its switch maps each value to one helper, and any
     * other integer yields getDefaultOperationResult.
     */
    public static final int BUS_AUTH = 0;
    public static final int BUS_RECEIVE_CARD = 1;
    public static final int BUS_GEN = 2;
    public static final int BUS_CITY = 3;
    public static final int BUS_UNAUTH = 4;
    public static final int BUS_CARD_LIST = 5;
    public static final int ACCOUNT_LOGOUT = 6;


    /**
     * Fills the fields every request model shares: an empty app key, Havana id and session id,
     * both device flags set to false, the user id and token read from the presenter, and the
     * third-party flag. Open-auth login is enabled only when both the user id and the token are
     * non-empty, so a user id with an empty token sends openAuthLogin false.
     */
    private static void setBaseOpenAuthModel(BaseOpenAuthModel model) {
        model.setAppKey("");
        model.setHavanaId("");
        model.setSid("");

        model.setTrojan(false);
        model.setPrisonBreak(false);

        model.setAlipayUserId(PaymentContract.AbstractPresenter.getInsideUid());
        model.setAuthToken(PaymentContract.AbstractPresenter.getInsideToken());
        if (!TextUtils.isEmpty(model.getAlipayUserId())
                && !TextUtils.isEmpty(model.getAuthToken())) {
            model.setOpenAuthLogin(true);
        } else {
            model.setOpenAuthLogin(false);
        }

        model.setThirdPartyApp(true);
    }


    /**
     * Calls startAction on whatever thread runs it, which under startPayment is a new thread. A
     * null result or a caught RunInMainThreadException yields the default result, while any other
     * exception propagates and becomes an error on the stream.
     */
    private static OperationResult getBusCardList(Context ctx) {
        BusCardListModel model = new BusCardListModel();
        setBaseOpenAuthModel(model);
        OperationResult result = null;
        try {
            result = InsideOperationService.getInstance().startAction(ctx, model);
        } catch (InsideOperationService.RunInMainThreadException e) {
            e.printStackTrace();

        }
        return result == null ? getDefaultOperationResult() : result;
    }

    /**
     * Builds a receive-card request with the presenter's card type and a fixed minimum version
     * code, then follows the same null-to-default pattern as getBusCardList.
     */
    private static OperationResult getBusReceiveCard(Context ctx) {

        BusReceiveCardModel model = new BusReceiveCardModel();
        model.setCardType(PaymentContract.AbstractPresenter.getCardType4Model());
        model.setMinVersionCode(131);
        setBaseOpenAuthModel(model);
        OperationResult result = null;
        try {
            result = InsideOperationService.getInstance().startAction(ctx, model);
        } catch (InsideOperationService.RunInMainThreadException e) {
            e.printStackTrace();

        }
        return result == null ? getDefaultOperationResult() : result;
    }

    /**
     * The only helper that takes arguments, which are passed through from startPayment. It is also
     * the only one that catches Throwable, so any failure of startAction here, not just
     * RunInMainThreadException, becomes the default result instead of a stream error.
     */
    private static OperationResult getBusAuth(Context ctx, String authBizData, String pushDeviceId) {

        BusAuthModel model = new BusAuthModel();
        model.setAuthBizData(authBizData);
        model.setPushDeviceId(pushDeviceId);
        setBaseOpenAuthModel(model);
        OperationResult result = null;
        try {
            result = InsideOperationService.getInstance().startAction(ctx, model);
        } catch (Throwable e) {
            e.printStackTrace();

        }
        return result == null ? getDefaultOperationResult() : result;
    }

    private static OperationResult getBusGen(Context ctx) {

        BusGenModel model = new BusGenModel();
        model.setCardType(PaymentContract.AbstractPresenter.getCardType4Model());
        // The card number is sent empty, so only the presenter's card type identifies the card.
        model.setCardNo("");
        setBaseOpenAuthModel(model);
        OperationResult result = null;
        try {
            result = InsideOperationService.getInstance().startAction(ctx, model);
        } catch (InsideOperationService.RunInMainThreadException e) {
            e.printStackTrace();

        }
        return result == null ? getDefaultOperationResult() : result;
    }


    /**
     * Public, unlike most helpers, so it can be called directly, in which case startAction runs on
     * the caller's own thread rather than a new one; getBusUnauth is the same.
     */
    public static OperationResult getCity(Context ctx) {

        BusCitiesModel model = new BusCitiesModel();
        setBaseOpenAuthModel(model);
        OperationResult result = null;
        try {
            result = InsideOperationService.getInstance().startAction(ctx, model);
        } catch (InsideOperationService.RunInMainThreadException e) {
            e.printStackTrace();

        }
        return result == null ? getDefaultOperationResult() : result;
    }


    public static OperationResult getBusUnauth(Context ctx) {

        BusUnauthModel model = new BusUnauthModel();
        setBaseOpenAuthModel(model);
        OperationResult result = null;
        try {
            result = InsideOperationService.getInstance().startAction(ctx, model);
        } catch (InsideOperationService.RunInMainThreadException e) {
            e.printStackTrace();

        }
        return result == null ? getDefaultOperationResult() : result;
    }

    private static OperationResult getAccountLogout(Context ctx) {
        AccountLogoutModel model = new AccountLogoutModel();
        setBaseOpenAuthModel(model);
        OperationResult result = null;
        try {
            result = InsideOperationService.getInstance().startAction(ctx, model);
        } catch (InsideOperationService.RunInMainThreadException e) {
            e.printStackTrace();

        }
        return result == null ? getDefaultOperationResult() : result;
    }


    /**
     * Shortcut for operations that need no auth data: it passes empty strings, which only the
     * BUS_AUTH branch reads.
     */
    public static Observable<OperationResult> startPayment(int type) {
        return startPayment("", "", type);
    }

    /**
     * Nothing runs until someone subscribes, and then the type is emitted once and the stream
     * completes. subscribeOn(newThread) puts both the emission and the map step on a fresh thread
     * for each subscription. No observeOn is applied, so subscribers get results on that worker
     * thread unless they add one, as loginout does.
     */
    @SuppressLint("CheckResult")
    public static Observable<OperationResult> startPayment(String authBizData, String pushDeviceId, int type) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // Skips the emission if the subscriber has already disposed.
                if (!emitter.isDisposed()) {
                    emitter.onNext(type);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.newThread())
                .map(new Function<Integer, OperationResult>() {
                    @Override
                    public OperationResult apply(Integer integer) throws Exception {
                        // An unknown type, such as 7, falls to the default case and yields the
                        // PARAMS_ILLEGAL result rather than an error.
                        switch (integer) {
                            case BUS_AUTH:
                                return getBusAuth(MetroApplication.getInstance(), authBizData, pushDeviceId);

                            case BUS_CITY:

                                return getCity(MetroApplication.getInstance());

                            case BUS_GEN:

                                return getBusGen(MetroApplication.getInstance());

                            case BUS_RECEIVE_CARD:

                                return getBusReceiveCard(MetroApplication.getInstance());

                            case BUS_UNAUTH:

                                return getBusUnauth(MetroApplication.getInstance());

                            case BUS_CARD_LIST:

                                return getBusCardList(MetroApplication.getInstance());

                            case ACCOUNT_LOGOUT:

                                return getAccountLogout(MetroApplication.getInstance());


                            default:
                                return getDefaultOperationResult();
                        }

                    }
                });

    }


    /**
     * Fallback result with code PARAMS_ILLEGAL and an empty message. It is used both for unknown
     * operation types and for null or failed SDK calls, so the code alone does not tell these
     * cases apart.
     */
    public static OperationResult getDefaultOperationResult() {
        return new OperationResult(BusCardListCode.PARAMS_ILLEGAL, "");
    }


    /**
     * Deserializes originParam as PaymentBusAuth, takes its result string and splits it into
     * '&'-separated key=value pairs. Empty input or an empty result gives an empty map, pairs
     * without '=' are skipped, and a repeated key keeps its last value. For example, a result of
     * "a=1&b=x=y&c" gives {a=1, b=x=y}.
     */
    public static Map<String, String> paramToMap(String originParam) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(originParam)) {
            return map;
        }
        String result = new Gson().fromJson(originParam, PaymentBusAuth.class).getResult();
        if (TextUtils.isEmpty(result)) {
            return map;
        }
        String[] contents = result.split("&");
        for (int i = 0; i < contents.length; i++) {
            String[] kTemp = contents[i].split("=");
            // String.split drops trailing empty parts, so "k=" yields a single part and is skipped
            // too.
            if (kTemp.length < 2)
                continue;
            String k = kTemp[0];
            String v = kTemp[1];
            // values may themselves contain '=', so rejoin the remaining parts
            for (int j = 2; j < kTemp.length; j++) {
                v = v + "=" + kTemp[j];
            }
            map.put(k, v);
        }

        return map;
    }

    /**
     * Clears the saved code parameter and both bind-card flags, then starts the logout operation
     * asynchronously. Without waiting for its result, it clears the per-city user ids, tokens and
     * card types and uninitializes InterCommApi. The logout result is only logged.
     */
    public static void loginout() {
        MySharedPreference.saveCodeParam(null);
        MySharedPreference.save("hz_bind_card", false);
        MySharedPreference.save("nj_bind_card", false);
        // The returned Disposable is discarded, so the logout cannot be cancelled from here;
        // observeOn moves only the logging callback to the main thread.
        startPayment(PayManager.ACCOUNT_LOGOUT)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumer<OperationResult>() {
                    @Override
                    public void onNext(OperationResult operationResult) {
                        LogUtil.e("getAccountLogout: result=" + operationResult.toJsonString());

                    }
                });
        clearHz();
        clearNanJing();
        InterCommApi.getInstance().unInit();
    }

    /**
     * Overwrites the three _hz keys with empty strings rather than removing them; clearNanJing
     * does the same for the _nj keys.
     */
    private static void clearHz() {
        MySharedPreference.save("alipayUserId_hz", "");
        MySharedPreference.save("authToken_hz", "");
        MySharedPreference.save("alipayCardType_hz", "");
    }

    private static void clearNanJing() {
        MySharedPreference.save("alipayUserId_nj", "");
        MySharedPreference.save("authToken_nj", "");
        MySharedPreference.save("alipayCardType_nj", "");
    }
}
