/*
 * Loads the user's open id and card id, turns them into a QR bitmap for the view, and runs card
 * registration when the SDK result asks for it. loadWxInfo fills ccmOpenId and yktCardId, then
 * calls requestQrCode, which only toasts until both are non-empty. Each code request first fetches
 * the union id; retCode 0 shows the code and saves acc_sign and acc_timestamp to preferences,
 * while 100001 leads through requestSignCard, bindCard and openWxCard, which stores the new ids
 * and requests the code again. repay and repayWithRecord send the saved acc values and then
 * refresh the code.
 */
package com.midanor.hzmetro.metro.weixin.qrcode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.text.TextUtils;

import com.midanor.hzmetro.base.BasePresenter;
import com.midanor.hzmetro.bean.WXSignBean;
import com.midanor.hzmetro.bean.WxInfoBean;
import com.midanor.hzmetro.config.ErrorHandlingSubscriber;
import com.midanor.hzmetro.config.RxUtil;
import com.midanor.hzmetro.data.ApiClient;
import com.midanor.hzmetro.data.api.WxLoginApi;
import com.midanor.hzmetro.metro.weixin.WxHelper;
import com.midanor.hzmetro.util.Logger;
import com.midanor.hzmetro.metro.inside.manager.QRCodeUtil;
import com.midanor.hzmetro.util.SpUtils;
import com.midanor.hzmetro.util.ToastUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.e_2;

import java.util.HashMap;

/**
 * 刷微信乘车码
 */
@SuppressLint("CheckResult")
public class WxQrPresenter extends BasePresenter {


    private WxQrContract.WxQrView view;
    private LifecycleProvider<Lifecycle.Event> lifecycle;

    private Activity activity;
    /**
     * Empty until loadWxInfo or a successful openWxCard sets it; isIncomplete keeps requestQrCode,
     * repay and repayWithRecord blocked while either id is empty.
     */
    private String ccmOpenId = "";//openId
    private String yktCardId = "";//乘车码卡号
    /**
     * Read once in the constructor and sent as phone_no; requestSignCard instead rereads the same
     * preference each time it runs.
     */
    private String phoneNo ;
    private IWXAPI wxApi;
    protected WxLoginApi repository;
    protected String userId;

    public WxQrPresenter(Activity activity, WxQrContract.WxQrView view, LifecycleProvider<Lifecycle.Event> lifecycle) {
        super();
        this.activity = activity;
        this.lifecycle = lifecycle;
        this.view = view;
        // userid defaults to an empty string when absent and is sent as is to every user-center
        // call made here.
        phoneNo = SpUtils.getStringWithContext("userName","",activity);
        repository = ApiClient.createService(WxLoginApi.class);
        userId = SpUtils.getStringWithContext("userid", "", activity);
        // The same registered instance goes into every SDK parameter map as wxapi.
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");
    }

    private void setCcmOpenId(String ccmOpenId) {
        this.ccmOpenId = ccmOpenId;
    }

    private void setYktCardId(String yktCardId) {
        this.yktCardId = yktCardId;
    }

    /**
     * True while either id is empty; for example, if loadWxInfo returns a card id but an empty
     * open id, requestQrCode, repay and repayWithRecord all show the register toast and stop.
     */
    private boolean isIncomplete() {
        return TextUtils.isEmpty(ccmOpenId) || TextUtils.isEmpty(yktCardId);
    }

    /**
     * Builds the request map from the fields and arguments and passes it to b.b; the callback is
     * only relayed, so the caller sees the raw retCode and map.
     */
    private void fetchQrCode(String yktUnionId, boolean forceRefresh, com.tencent.txccm.appsdk.a_2 callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("city_code", "330100");
        params.put("wxapi", wxApi);
        params.put("wx_app_id", "YOUR_WX_APP_ID");
        params.put("ykt_id", "10000137");
        params.put("ykt_union_id", yktUnionId);
        params.put("ykt_card_id", yktCardId);
        params.put("ccm_open_id", ccmOpenId);
        params.put("phone_no",phoneNo);
        // timestamp is milliseconds since the epoch; forceRefresh becomes an integer, so true is
        // sent as 1 and false as 0.
        params.put("timestamp", System.currentTimeMillis());
        params.put("time_offset", 10000);
        params.put("force_refresh", forceRefresh ? 1 : 0);
        com.tencent.txccm.appsdk.b.b(activity,params , new com.tencent.txccm.appsdk.a_2() {
            @Override
            public void a(int retCode, HashMap<String, Object> map) {
                callback.a(retCode, map);

            }
        });
    }

    /**
     * Sends the server-made sign, tagged sha1withrsa, with the union id and phone number to b.a;
     * unlike fetchQrCode it carries no card id or open id.
     */
    private void registerYkt(String yktUnionId, String sign, com.tencent.txccm.appsdk.a_2 callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("city_code", "330100");
        params.put("wxapi", wxApi);
        params.put("wx_app_id", "YOUR_WX_APP_ID");
        params.put("ykt_id", "10000137");
        params.put("ykt_union_id", yktUnionId);
        params.put("phone_no", phoneNo);
        params.put("timestamp", System.currentTimeMillis());
        params.put("sign_type", "sha1withrsa");
        params.put("sign", sign);
        // Logs the result, then relays retCode and map unchanged to bindCard's callback.
        com.tencent.txccm.appsdk.b.a(activity, params, new com.tencent.txccm.appsdk.a_2() {
            @Override
            public void a(int retCode, HashMap<String, Object> map) {
                Logger.error("onRegisterReceiveResult retCode = " + retCode);
                Logger.error("Register finish");
                callback.a(retCode,map);
            }
        });
    }

    /**
     * 微信扣款
     */
    public void repay() {
        if (isIncomplete()) {
            ToastUtil.showToast("请先注册");
            return;
        }
        // These are the values saved by the last requestQrCode that got retCode 0; before any such
        // call they read as empty strings.
        String accSign = SpUtils.getStringWithContext("acc_sign","",activity);
        String accTimestamp = SpUtils.getStringWithContext("acc_timestamp","",activity);
        HashMap<String, Object> param = new HashMap<>();
        param.put("city_code", "330100");
        param.put("ykt_card_id", yktCardId);
        param.put("ccm_open_id", ccmOpenId);
        param.put("wxapi", wxApi);
        param.put("wx_app_id", "YOUR_WX_APP_ID");
        param.put("ykt_id", "10000137");
        param.put("acc_sign", accSign);
        param.put("acc_timestamp", accTimestamp);
        // Whatever the retCode, the result is logged and a non-forced refresh follows, so a fresh
        // code is drawn after the call returns.
        com.tencent.txccm.appsdk.b.d(activity, param, new com.tencent.txccm.appsdk.a_2() {
            @Override
            public void a(int retCode, HashMap<String, Object> result) {
                Logger.info("repay_result: "+result.get("repay_result"));
                requestQrCode(false);
            }
        });
    }

    /**
     * 微信补录
     */
    public void repayWithRecord() {
        if (isIncomplete()) {
            ToastUtil.showToast("请先注册");
            return;
        }
        // Same inputs as repay; only the SDK entry point (b.e instead of b.d) differs, and the
        // whole result map is logged as well.
        String accSign = SpUtils.getStringWithContext("acc_sign","",activity);
        String accTimestamp = SpUtils.getStringWithContext("acc_timestamp","",activity);
        HashMap<String, Object> param = new HashMap<>();
        param.put("city_code", "330100");
        param.put("ykt_card_id", yktCardId);
        param.put("ccm_open_id", ccmOpenId);
        param.put("wxapi", wxApi);
        param.put("wx_app_id", "YOUR_WX_APP_ID");
        param.put("ykt_id", "10000137");
        param.put("acc_sign", accSign);
        param.put("acc_timestamp", accTimestamp);
        com.tencent.txccm.appsdk.b.e(activity, param, new com.tencent.txccm.appsdk.a_2() {
            @Override
            public void a(int retCode, HashMap<String, Object> result) {
                Logger.info("onReceiveResult() called with: retCode = [" + retCode + "], result = [" + result + "]");
                Logger.info("repay_result: "+result.get("repay_result"));
                requestQrCode(false);
            }
        });
    }



    /**
     * Each call starts a new union-id request; requestQrCode and requestSignCard each subscribe to
     * their own.
     */
    private e_2<String> getUnionIdObservable() {
        return WxHelper.fetchUnionId(repository, userId);
    }

    @SuppressLint("CheckResult")
    public void loadWxInfo() {
        WxHelper.fetchWxInfo(repository, userId)
                .a(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .c(new ErrorHandlingSubscriber(activity) {
                    @Override
                    public void onNext(Object data) {
                        onWxInfo((WxInfoBean) data);
                    }
                    // Stores both ids and immediately asks for a non-forced code; if the server
                    // sent either id empty, that request stops at the register toast.
                    public void onWxInfo(WxInfoBean data) {
                        setCcmOpenId(data.getCcmOpenId());
                        setYktCardId(data.getYktCardId());
                        requestQrCode(false);
                    }
                });
    }

    /**
     * forceRefresh is only carried through to the SDK as 1 or 0; the guard, the loading flag and
     * the union-id lookup run the same either way.
     */
    public void requestQrCode(final boolean forceRefresh) {
        if (isIncomplete()) {
            ToastUtil.showToast("请先注册");
            return;
        }
        if (view != null) {
            // Cleared on a union-id error, an empty union id, or when the QR callback returns.
            view.setLoading(true);
        }
        getUnionIdObservable()
                .a(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .a(new ErrorHandlingSubscriber(activity) {
                    @Override
                    public void onNext(Object data) {
                        onUnionId((String) data);
                    }
                    @Override
                    public void onError(Throwable t) {
                        // Loading is cleared before the shared error handling runs, so a failed
                        // lookup does not leave the spinner on.
                        if (view != null) {
                            view.setLoading(false);
                        }
                        super.onError(t);
                    }
                    public void onUnionId(String unionId) {
                        // An empty union id ends the attempt quietly, clearing loading without any
                        // toast.
                        if (!TextUtils.isEmpty(unionId)) {
                            fetchQrCode(unionId, forceRefresh, new com.tencent.txccm.appsdk.a_2() {
                                @Override
                                public void a(int retCode, HashMap<String, Object> map) {
                                    if (view != null) {
                                        view.setLoading(false);
                                    }

                                    // 0 shows the code; 100001 starts the sign and bind chain; any
                                    // other value only toasts ret_msg when it is present and
                                    // non-empty.
                                    if (retCode == 0) {
                                        String qrcode = String.valueOf(map.get("qrcode"));
                                        String acc_sign = String.valueOf(map.get("acc_sign"));
                                        String acc_timestamp = String.valueOf(map.get("acc_timestamp"));
                                        // Saved before drawing, so repay and repayWithRecord send
                                        // the pair that came with the code now on screen.
                                        SpUtils.putStringWithContext("acc_timestamp",acc_timestamp,activity);
                                        SpUtils.putStringWithContext("acc_sign",acc_sign,activity);
                                        if (view != null) {
                                            view.showQrCode(QRCodeUtil.createBitmap(qrcode));
                                        }
                                    } else if (retCode == 100001) {
                                        requestSignCard();
                                    } else {
                                        if (map.get("ret_msg") != null && !TextUtils.isEmpty(String.valueOf(map.get("ret_msg")))) {
                                            ToastUtil.showToast(String.valueOf(map.get("ret_msg")));
                                        }
                                    }
                                }
                            });
                        } else {
                            if (view != null) {
                                view.setLoading(false);
                            }
                        }
                    }
                });
    }

    /**
     * 签名开卡
     */
    @SuppressLint("CheckResult")
    private void requestSignCard() {
        // Turned off again on a union-id error, on an empty union id, or by the action given after
        // the createSign request.
        if (view != null) {
            view.setLoading(true);
        }

        getUnionIdObservable()
                .a(new ErrorHandlingSubscriber(activity) {
                    @Override
                    public void onNext(Object data) {
                        onUnionId((String) data);
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (view != null) {
                            view.setLoading(false);
                        }
                        super.onError(t);
                    }

                    public void onUnionId(String unionId) {
                        if (!TextUtils.isEmpty(unionId)) {
                            // The sign request reads userName from preferences afresh instead of
                            // using phoneNo, and sends the same two constants used in the SDK maps
                            // along with the union id.
                            repository.createSign("10000137", "YOUR_WX_APP_ID", SpUtils.getStringWithContext("userName", "", activity), unionId,"330100")
                                    .a(RxUtil.transformScheduler()).a(RxUtil.handleResult())
                                    .a(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                                    .b(new io.reactivex.d.a_2() {
                                        @Override
                                        public void a() {
                                            if (view != null) {
                                                view.setLoading(false);
                                            }
                                        }
                                    }).c(new ErrorHandlingSubscriber(activity) {
                                @Override
                                public void onNext(Object data) {
                                    onWxSign((WXSignBean) data);
                                }

                                public void onWxSign(WXSignBean wxSign) {
                                    // The union id from this lookup goes on to registration
                                    // together with the returned sign.
                                    bindCard(wxSign.getSign(), unionId);
                                    Logger.error("领取微信卡");
                                }
                            });
                        } else {
                            if (view != null) {
                                view.setLoading(false);
                            }
                        }
                    }
                });
    }

    /**
     * Starts registration only for a non-empty union id.
     */
    private void bindCard(String sign, String unionId) {
        if (!TextUtils.isEmpty(unionId)) {
            if (!TextUtils.isEmpty(unionId)) {
                registerYkt(unionId, sign, new com.tencent.txccm.appsdk.a_2() {
                    @Override
                    public void a(int retCode, HashMap<String, Object> map) {
                        // The theme callback runs whether registration succeeded or not; any
                        // non-zero retCode then ends the chain with no message.
                        if (getView() != null) {
                            view.isTranslucentTheme();
                        }
                        if (retCode != 0) {
                            return;
                        }
                        // The ids come from the registration result, not from the fields, and go
                        // to openWxCard, which stores them only after the server bind succeeds.
                        String ccm_open_id = String.valueOf(map.get("ccm_open_id"));
                        String ykt_card_id = String.valueOf(map.get("ykt_card_id"));
                        openWxCard(ccm_open_id, ykt_card_id);
                    }
                });
            }
        }
    }

    /**
     * The parameters shadow the fields of the same names. A successful bind stores them in the
     * fields before the code is requested.
     */
    private void openWxCard(final String ccmOpenId, final String yktCardId) {
        if (view != null) {
            view.setLoading(true);
        }
        // The server call takes userId, then the card id before the open id, the reverse of the
        // order openWxCard receives them.
        repository.bindCard(userId, yktCardId,ccmOpenId, "1")
                .a(RxUtil.transformScheduler()).a(RxUtil.handleResult())
                .a(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .b(new io.reactivex.d.a_2() {
                    @Override
                    public void a() {
                        if (view != null) {
                            view.setLoading(false);
                        }
                    }
                }).c(new ErrorHandlingSubscriber(activity) {
            @Override
            public void onNext(Object data) {
                onWxSign((WXSignBean) data);
            }

            public void onWxSign(WXSignBean wxSign) {
                Logger.error("开通成功");
                // Tests the parameters passed in, then stores them in the fields.
                if (!ccmOpenId.equals("") && !yktCardId.equals("")) {
                    setCcmOpenId(ccmOpenId);
                    setYktCardId(yktCardId);
                    requestQrCode(false);
                }
            }
        });
    }

}
