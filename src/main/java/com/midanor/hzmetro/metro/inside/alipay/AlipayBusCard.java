/*
 * Wraps the Alipay Inside bus-code operations. Each action builds a request model, fills it with
 * the shared authorisation fields from fillAuthModel, runs it through InsideOperationService and
 * returns an OperationResult that is never null. runActionAsync maps an integer action code to one
 * of these calls and runs it on the RxJava io scheduler, so callers get the result without
 * blocking their own thread. The class also parses the key-value text returned by an authorisation
 * and clears cached authorisation state when the user logs out.
 */
package com.midanor.hzmetro.metro.inside.alipay;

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
import com.midanor.hzmetro.metro.bean.CodeParam;
import com.midanor.hzmetro.metro.inside.alipay2.AlipayCardContract.CityConfig;
import com.midanor.hzmetro.metro.inside.bean.PaymentBusAuth;
import com.midanor.hzmetro.metro.intercon.payment2.InterconService;
import com.midanor.hzmetro.util.Logger;
import com.midanor.hzmetro.util.SpUtils;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class AlipayBusCard {
    /* 基本的授权资料 */
    private static void fillAuthModel(BaseOpenAuthModel model) {
        model.setAppKey("");
        model.setHavanaId("");
        model.setSid("");
        model.setTrojan(false);
        model.setPrisonBreak(false);
        model.setAlipayUserId(CityConfig.getAlipayUserId());
        model.setAuthToken(CityConfig.getAuthToken());
        // Open-auth login is turned on only when both the user id and the token read from
        // CityConfig are non-empty. If either one is null or empty, the flag is false.
        if (!TextUtils.isEmpty(model.getAlipayUserId()) && !TextUtils.isEmpty(model.getAuthToken())) {
            model.setOpenAuthLogin(true);
        } else {
            model.setOpenAuthLogin(false);
        }
        model.setThirdPartyApp(true);
    }

    /**
     * 查询卡列表信息
     */
    private static OperationResult queryCardList(Context context) {
        OperationResult result = null;
        BusCardListModel model = new BusCardListModel();
        fillAuthModel(model);
        try {
            result = InsideOperationService.getInstance().startAction(context, model);
        } catch (InsideOperationService.RunInMainThreadException e) {
            e.printStackTrace();
        }

        // A null here means startAction either threw the caught exception or returned nothing. In
        // both cases the caller gets the PARAMS_ILLEGAL result from paramsIllegalResult instead of
        // null, and every action below follows the same pattern.
        if (result == null) {
            result = paramsIllegalResult();
        }
        return result;
    }

    /**
     * 领取卡
     */
    private static OperationResult receiveCard(Context context) {
        OperationResult result = null;
        BusReceiveCardModel model = new BusReceiveCardModel();
        // The card type is read from CityConfig when the call is made, so the card received
        // depends on the current city configuration. generateCard uses the same value.
        model.setCardType(CityConfig.getCardTypeValue());
        model.setMinVersionCode(131);
        fillAuthModel(model);
        try {
            result = InsideOperationService.getInstance().startAction(context, model);
        } catch (InsideOperationService.RunInMainThreadException e) {
            e.printStackTrace();
        }
        if (result == null) {
            result = paramsIllegalResult();
        }
        return result;
    }

    /**
     * 乘车码授权
     */
    private static OperationResult authBus(Context context, String authBizData, String pushDeviceId) {
        OperationResult result = null;
        BusAuthModel model = new BusAuthModel();
        // Both values come unchanged from runActionAsync; runAction supplies empty strings for
        // them.
        model.setAuthBizData(authBizData);
        model.setPushDeviceId(pushDeviceId);
        fillAuthModel(model);
        try {
            result = InsideOperationService.getInstance().startAction(context, model);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (result == null) {
            result = paramsIllegalResult();
        }
        return result;
    }

    /**
     * 生成乘车二维码
     */
    private static OperationResult generateCard(Context context) {
        OperationResult result = null;
        BusGenModel model = new BusGenModel();
        model.setCardType(CityConfig.getCardTypeValue());
        model.setCardNo("");
        fillAuthModel(model);
        try {
            result = InsideOperationService.getInstance().startAction(context, model);
        } catch (InsideOperationService.RunInMainThreadException e) {
            e.printStackTrace();
        }
        if (result == null) {
            result = paramsIllegalResult();
        }
        return result;
    }

    /**
     * 获取乘车码可用城市列表
     */
    public static OperationResult queryCities(Context context) {
        // This action is public, unlike most actions here, so it can be called directly, but it
        // then runs on the caller's thread. A caught RunInMainThreadException turns the result
        // into PARAMS_ILLEGAL.
        OperationResult result = null;
        BusCitiesModel model = new BusCitiesModel();
        fillAuthModel(model);
        try {
            result = InsideOperationService.getInstance().startAction(context, model);
        } catch (InsideOperationService.RunInMainThreadException e) {
            e.printStackTrace();
        }
        if (result == null) {
            result = paramsIllegalResult();
        }
        return result;
    }

    /**
     * 乘车码取消授权
     */
    public static OperationResult unauthBus(Context context) {
        OperationResult result = null;
        BusUnauthModel model = new BusUnauthModel();
        // Local SpUtils entries are not touched here; clearAuthState clears those and runs logout
        // (action 6), not this method.
        fillAuthModel(model);
        try {
            result = InsideOperationService.getInstance().startAction(context, model);
        } catch (InsideOperationService.RunInMainThreadException e) {
            e.printStackTrace();
        }
        if (result == null) {
            result = paramsIllegalResult();
        }
        return result;
    }

    /**
     * 账号退出
     */
    private static OperationResult logoutAccount(Context context) {
        OperationResult result = null;
        AccountLogoutModel model = new AccountLogoutModel();
        // Reached only through action code 6, which clearAuthState uses.
        fillAuthModel(model);
        try {
            result = InsideOperationService.getInstance().startAction(context, model);
        } catch (InsideOperationService.RunInMainThreadException e) {
            e.printStackTrace();
        }
        if (result == null) {
            result = paramsIllegalResult();
        }
        return result;
    }

    public static Observable<OperationResult> runAction(final int action) {
        // Use this for every action except 0. The empty authBizData and pushDeviceId it passes are
        // read only by authBus.
        return runActionAsync("", "", action);
    }

    /**
     * Runs the given action on the io scheduler.
     */
    @SuppressLint("CheckResult")
    public static Observable<OperationResult> runActionAsync(final String authBizData, final String pushDeviceId, final int action) {
        // Emits the action code once per subscription, and skips the emission if the emitter is
        // already disposed. Nothing runs until something subscribes, so each subscription repeats
        // the SDK call. subscribeOn(Schedulers.io()) puts both the emission and the map below,
        // including the blocking SDK call, on an io thread.
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                if (!e.isDisposed()) {
                    e.onNext(action);
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .map(new Function<Integer, OperationResult>() {
                    @Override
                    public OperationResult apply(Integer integer) throws Exception {
                        OperationResult result = null;
                        // Action codes: 0 authorise, 1 receive card, 2 generate QR code, 3 query
                        // cities, 4 unauthorise, 5 query card list, 6 log out. Any other value,
                        // for example 7, returns PARAMS_ILLEGAL without calling the SDK.
                        switch (integer) {
                            case 1:
                                result = receiveCard(MetroApplication.getInstance());
                                break;
                            case 2:
                                result = generateCard(MetroApplication.getInstance());
                                break;
                            case 5:
                                result = queryCardList(MetroApplication.getInstance());
                                break;
                            case 3:
                                result = queryCities(MetroApplication.getInstance());
                                break;
                            case 0:
                                result = authBus(MetroApplication.getInstance(), authBizData, pushDeviceId);
                                break;
                            case 4:
                                result = unauthBus(MetroApplication.getInstance());
                                break;
                            case 6:
                                result = logoutAccount(MetroApplication.getInstance());
                                break;
                            default:
                                result = paramsIllegalResult();
                                break;
                        }
                        return result;
                    }
                });
    }

    public static OperationResult paramsIllegalResult() {
        // This is the shared fallback for a null SDK result and for unknown action codes. Its
        // message is empty, so callers can tell it apart only by its code.
        return new OperationResult(BusCardListCode.PARAMS_ILLEGAL, "");
    }

    public static Map<String, String> parseResultParams(String result) {
        Map<String, String> map = new HashMap<>();
        // Null or empty input gives an empty, mutable map rather than null.
        if (TextUtils.isEmpty(result)) {
            return map;
        }
        // The input is JSON whose result field holds query-string-like text. Gson throws
        // JsonSyntaxException on malformed JSON, and it is not caught here.
        PaymentBusAuth paymentBusAuth = new Gson().fromJson(result, PaymentBusAuth.class);
        String authResult = paymentBusAuth.getResult();
        if (TextUtils.isEmpty(authResult)) {
            return map;
        }
        String[] results = authResult.split("&");
        for (int i = 0; i < results.length; i++) {
            // Values may contain '='. For "a=1&b=x=y" the second pair splits into ["b","x","y"],
            // and the loop rejoins it as "x=y", giving {a=1, b=x=y}. A pair such as "k=" splits to
            // ["k"] because String.split drops trailing empty strings, so it is skipped. A
            // repeated key keeps its last value.
            String[] split = results[i].split("=");
            if (split.length >= 2) {
                String key = split[0];
                String value = split[1];
                for (int j = 2; j < split.length; j++) {
                    value += "=" + split[j];
                }
                map.put(key, value);
            }
        }
        return map;
    }

    public static void clearAuthState() {
        // The cached QR code parameters and the per-city bind flags are cleared first,
        // synchronously.
        SpUtils.saveCodeParam((CodeParam) null); //清除二维码图片缓存
        SpUtils.putBoolean("hz_bind_card", false);
        SpUtils.putBoolean("nj_bind_card", false);
        // Logout (action 6) runs asynchronously on the io scheduler, so the cache clears and the
        // InterconService uninit below run without waiting for it. Its result is only logged, on
        // the main thread.
        runAction(6)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumer() {
                    @Override
                    public void onNext(Object o) {
                        logResult((OperationResult) o);
                    }

                    public void logResult(OperationResult operationResult) {
                        Logger.error("getAccountLogout: result=" + operationResult.toJsonString());
                    }
                });
        clearHzAuthCache();
        clearNjAuthCache();
        InterconService.getInstance().unInitSdk();
    }

    private static void clearHzAuthCache() {
        // The keys are overwritten with empty strings rather than removed; clearNjAuthCache does
        // the same for the _nj keys.
        SpUtils.putString("alipayUserId_hz", "");
        SpUtils.putString("authToken_hz", "");
        SpUtils.putString("alipayCardType_hz", "");
    }

    private static void clearNjAuthCache() {
        SpUtils.putString("alipayUserId_nj", "");
        SpUtils.putString("authToken_nj", "");
        SpUtils.putString("alipayCardType_nj", "");
    }
}
