/*
 * Drives the Weixin ride-code screen for one activity. getWXInfo loads ccm_open_id and ykt_card_id
 * from the backend and then calls getWXQRCode, which resolves the union id, asks CCMTicketCode for
 * a code, renders it as a bitmap and saves acc_sign and acc_timestamp to shared preferences. A
 * fetch result of 100001 starts registration: getWxSign gets a server sign, getWXCard registers
 * through the SDK, and updateWxMsg uploads the returned ids, stores them and refreshes. The two id
 * fields are the shared state. repay, supplement and getWXQRCode each stop with a toast unless
 * both are non-empty, so getWXInfo must succeed first.
 */
package com.midanor.hzmetro.metro.weixin.mvp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.text.TextUtils;

import com.midanor.hzmetro.base.BasePresenter;
import com.midanor.hzmetro.bean.WXSignBean;
import com.midanor.hzmetro.bean.WxInfoBean;
import com.midanor.hzmetro.config.CommonSubscriber;
import com.midanor.hzmetro.config.RxUtil;
import com.midanor.hzmetro.data.ServiceGenerator;
import com.midanor.hzmetro.data.service.UserCenter;
import com.midanor.hzmetro.metro.weixin.WxTools;
import com.midanor.hzmetro.util.LogUtil;
import com.midanor.hzmetro.util.MySharedPreference;
import com.midanor.hzmetro.metro.inside.manager.QRCodeUtil;
import com.midanor.hzmetro.util.ToastUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.txccm.appsdk.CCMCallback;
import com.tencent.txccm.appsdk.CCMTicketCode;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Flowable;
import io.reactivex.functions.Action;

import java.util.HashMap;

 @SuppressLint("CheckResult")
public class WxPresenter extends BasePresenter  {

    /**
     * Checked for null before most calls in the asynchronous callbacks below.
     */
    private WxContract.View mView;
    private Activity activity;
    private IWXAPI wxapi;


    protected UserCenter mApi;
    protected String token;
    private LifecycleProvider<Lifecycle.Event> lifecycleProvider;
    private String userMobile;
    /**
     * Both ids start empty, so isParamsInVaild reports invalid until getWXInfo or a successful
     * updateWxMsg sets them.
     */
    private String ccm_open_id = "";
    private String ykt_card_id = "";


    private void setCcm_open_id(String ccm_open_id) {
        this.ccm_open_id = ccm_open_id;
    }

    private void setYkt_card_id(String ykt_card_id) {
        this.ykt_card_id = ykt_card_id;
    }
    /**
     * True when either id is null or empty. This is the gate used by repay, supplement and
     * getWXQRCode.
     */
    private boolean isParamsInVaild(){
        return TextUtils.isEmpty(ccm_open_id) || TextUtils.isEmpty(ykt_card_id);
    }

    /**
     * Reads the mobile number ("userName") and the token ("userid") from shared preferences, each
     * defaulting to an empty string. Then it builds the UserCenter service and registers the
     * Weixin app before any SDK call uses wxapi.
     */
    public WxPresenter(Activity activity, WxContract.View view, LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        this.activity = activity;
        this.lifecycleProvider = lifecycleProvider;
        this.mView = view;
        userMobile = MySharedPreference.get("userName", "", activity);  //用户手机号
        mApi = ServiceGenerator.createService(UserCenter.class);
        token = MySharedPreference.get("userid", "", activity);
        wxapi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", true);
        wxapi.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * feath方法
     * @param  yktUnionId 宿主一卡通关联unionid
     *         forceRefresh 是否强制刷新
     *         ccmCallback 返回二维码
     */
    private void feath(String yktUnionId, boolean forceRefresh, final CCMCallback ccmCallback){
        // The request combines the stored ids with the caller's union id, the current time in
        // milliseconds and a force flag mapped to an integer: forceRefresh true becomes 1, false
        // becomes 0.
        HashMap<String, Object> map = new HashMap<>();
        map.put("city_code", "330100");
        map.put("wxapi", this.wxapi);
        map.put("wx_app_id", "YOUR_WX_APP_ID");
        map.put("ykt_id", "YOUR_YKT_ID");
        map.put("ykt_union_id", yktUnionId);
        map.put("ykt_card_id", ykt_card_id);
        map.put("ccm_open_id", ccm_open_id);
        map.put("phone_no", userMobile);
        map.put("timestamp", System.currentTimeMillis());
        // A fixed 10 * 1000 = 10000 ms, not measured at run time.
        map.put("time_offset", 10*1000);    //本地与服务器校正的时间差
        map.put("force_refresh", forceRefresh?1:0);
        // The inner callback only forwards retCode and the result map to the caller's callback.
        CCMTicketCode.fetch(activity, map, new CCMCallback() {
            @Override
            public void onReceiveResult(int retCode, HashMap<String, Object> map) {
                ccmCallback.onReceiveResult(retCode, map);
            }
        });
    }

    /**
     * regist方法
     * @param  yktUnionId 宿主一卡通关联unionid
     *         sign 服务器生成的签名
     *         ccmCallback 返回
     */
    private void regist(String yktUnionId, String sign, final CCMCallback ccmCallback){
        // Unlike fetch, this request carries no ccm_open_id or ykt_card_id. getWXCard reads those
        // two ids from the result map of this call.
        HashMap<String, Object> map = new HashMap<>();
        map.put("city_code",  "330100");
        map.put("wxapi", wxapi);
        map.put("wx_app_id", "YOUR_WX_APP_ID");
        map.put("ykt_id", "YOUR_YKT_ID");
        map.put("ykt_union_id", yktUnionId);
        map.put("phone_no", userMobile);
        map.put("timestamp", System.currentTimeMillis());
        map.put("sign_type", "sha1withrsa");
        map.put("sign", sign);			//调用方服务器计算获得
        CCMTicketCode.regist(activity, map, new CCMCallback() {
            @Override
            public void onReceiveResult(int retCode, HashMap<String, Object> map) {
                LogUtil.e("onRegisterReceiveResult retCode = "+retCode);
                LogUtil.e("Register finish");
                ccmCallback.onReceiveResult(retCode, map);
            }
        });
    }

    /**
     * 补款方法
     */
    public void repay(){
        // Without both ids the SDK is not called and only a toast is shown.
        if(isParamsInVaild()) {
            ToastUtil.shortShow("请先注册");
            return;
        }
        // These are the values saved by the last successful fetch in getWXQRCode. If none was
        // saved, both are empty strings.
        String acc_sign = MySharedPreference.get("acc_sign", "", activity);
        String acc_timestamp = MySharedPreference.get("acc_timestamp", "", activity);

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("city_code",  "330100");
        map.put("ykt_card_id", ykt_card_id);
        map.put("ccm_open_id", ccm_open_id);
        map.put("wxapi", wxapi);
        map.put("wx_app_id", "YOUR_WX_APP_ID");
        map.put("ykt_id", "YOUR_YKT_ID");
        map.put("acc_sign", acc_sign);
        map.put("acc_timestamp", acc_timestamp);
        // The callback ignores retCode and requests a non-forced QR refresh whatever the repay
        // outcome.
        CCMTicketCode.repay(activity, map,new CCMCallback() {
            @Override
            public void onReceiveResult(int retCode, HashMap<String, Object> map) {
                LogUtil.d("repay_result: " + map.get("repay_result"));
                //刷新二维码
                getWXQRCode(false);
            }
        });
    }

    /**
     * 补充支付方法
     */
    public void supplement(){
        if(isParamsInVaild()) {
            ToastUtil.shortShow("请先注册");
            return;
        }
        // Uses the same stored credentials and request fields as repay; only the SDK entry point
        // differs.
        String acc_sign = MySharedPreference.get("acc_sign", "", activity);
        String acc_timestamp = MySharedPreference.get("acc_timestamp", "", activity);

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("city_code",  "330100");
        map.put("ykt_card_id", ykt_card_id);
        map.put("ccm_open_id", ccm_open_id);
        map.put("wxapi", wxapi);
        map.put("wx_app_id", "YOUR_WX_APP_ID");
        map.put("ykt_id", "YOUR_YKT_ID");
        map.put("acc_sign", acc_sign);
        map.put("acc_timestamp", acc_timestamp);
        // As in repay, the refresh runs regardless of retCode.
        CCMTicketCode.supplement(activity, map, new CCMCallback() {
            @Override
            public void onReceiveResult(int retCode, HashMap<String, Object> map) {
                LogUtil.d("onReceiveResult() called with: retCode = [" + retCode + "], result = [" + map + "]");
                LogUtil.d("repay_result: " + map.get("repay_result"));
                //刷新二维码
                getWXQRCode(false);
            }
        });
    }

    /**
     * 获取宿主一卡通关联unionId
     * @return 关联的unionId
     */
    private Flowable<String> getYktUnionId(){

        // A new union-id request is made on every call; nothing is cached here.
        return WxTools.getYktUnionId(this.mApi, this.token);
    }

    /**
     * 获取ykt_card_id和ccm_open_id
     */
    @SuppressLint("CheckResult")
    public void getWXInfo(){

        // Bound to ON_DESTROY, so a response after the activity is destroyed is not delivered. On
        // success the ids are stored before the refresh, which lets getWXQRCode pass its validity
        // check.
        WxTools.getWxInfo(this.mApi, this.token).compose(lifecycleProvider.<WxInfoBean>bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribeWith(new CommonSubscriber<WxInfoBean>(activity) {
                    @Override
                    public void onNext(WxInfoBean wxInfoBean) {
                        setCcm_open_id(wxInfoBean.getCcmOpenId());
                        setYkt_card_id(wxInfoBean.getYktCardId());
                        //获取二维码
                        getWXQRCode(false);
                    }
                });
    }

    /**
     * 获取csdk返回的qrCode => 生成二维码图片
     * @param force 是否强制刷新
     */
    public void getWXQRCode(final boolean force){

        // The check comes before the loading dialog is shown, so an invalid state never leaves a
        // spinner visible.
        if(isParamsInVaild()) {
            ToastUtil.shortShow("请先注册");
            return;
        }

        if(null != this.mView)
            this.mView.showLoadingDialog(true);

        // fetch needs the union id as ykt_union_id, so it is requested again on each refresh.
        Flowable<String> flowable = this.getYktUnionId();

        // If the union id is empty, onNext only hides the dialog and no fetch is made.
        flowable.compose(this.lifecycleProvider.<String>bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new CommonSubscriber<String>(activity){
                    @Override
                    public void onError(Throwable t) {
                        // On a failed union-id request the dialog is hidden before the shared
                        // error handling runs.
                        if(null != mView)
                            mView.showLoadingDialog(false);
                        super.onError(t);
                    }
                    @Override
                    public void onNext(String str) {
                        if(!TextUtils.isEmpty(str)){
                            feath(str, force, new CCMCallback() {
                                @Override
                                public void onReceiveResult(final int retCode, final HashMap<String, Object> map) {

                                    // Hidden first, so the dialog closes whatever retCode the SDK
                                    // returns.
                                    if(null != mView)
                                        mView.showLoadingDialog(false);

                                    // retCode 0 renders the code. 100001 means no card yet and
                                    // starts registration through getWxSign. Any other code shows
                                    // ret_msg when it is present.
                                    if (retCode == 0) {
                                        //根据qrcode生成二维码
                                        String qrcode = String.valueOf(map.get("qrcode"));
                                        //把acc_sign存在本地
                                        String accSign = String.valueOf(map.get("acc_sign"));
                                        // Saved here so that repay and supplement can send them
                                        // later.
                                        MySharedPreference.save("acc_timestamp",
                                                String.valueOf(map.get("acc_timestamp")), activity);
                                        MySharedPreference.save("acc_sign", accSign, activity);
                                        if(null != mView)
                                            mView.getWxQRCodeSuccess(QRCodeUtil.createBitmap(qrcode));
                                    }else if (retCode == 100001){
                                        //去开卡
                                        getWxSign();
                                    }else if(null != map.get("ret_msg") &&
                                            !TextUtils.isEmpty(String.valueOf(map.get("ret_msg")))) {
                                        // Other codes with an empty or missing ret_msg end without
                                        // any message.
                                        ToastUtil.shortShow(String.valueOf(map.get("ret_msg")));
                                    }
                                }
                            });
                        }else{
                            if(null != mView)
                                mView.showLoadingDialog(false);
                        }
                    }
                });
    }

    /**
     * 获取宿主服务器上生成的sign并开卡
     */
    private void getWxSign(){

        // Reached only from the 100001 branch of getWXQRCode, after that callback has hidden the
        // dialog, so the dialog is shown again here.
        if(null != this.mView)
            this.mView.showLoadingDialog(true);

        // The union id is requested a second time rather than passed in from getWXQRCode.
        Flowable<String> flowable = this.getYktUnionId();

        flowable.subscribe(new CommonSubscriber<String>(activity){
            @Override
            public void onError(Throwable t) {
                if(null != mView)
                    mView.showLoadingDialog(false);
                super.onError(t);
            }
            @Override
            public void onNext(final String ykt_union_id) {
                if(!TextUtils.isEmpty(ykt_union_id)) {
                    //获取开卡签名
                    mApi.createSign("YOUR_YKT_ID", "YOUR_WX_APP_ID"
                            , MySharedPreference.get("userName", "", activity)
                            , ykt_union_id, "330100")
                            .compose(RxUtil.transformScheduler())
                            .compose(RxUtil.handleResult())
                            .compose(lifecycleProvider.<WXSignBean>bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                            .doAfterTerminate(new Action() {
                                // Runs after the sign request completes or fails, hiding the
                                // dialog in both cases.
                                @Override
                                public void run() {
                                    if(null != mView)
                                        mView.showLoadingDialog(false);
                                }
                            })
                            .subscribeWith(new CommonSubscriber<WXSignBean>(activity) {
                                @Override
                                public void onNext(WXSignBean wxSignBean) {
                                    //开卡
                                    getWXCard(wxSignBean.getSign(), ykt_union_id);
                                    LogUtil.e("领取微信卡");
                                }
                            });
                }else{
                    // An empty union id ends the flow with only the dialog hidden.
                    if(null != mView)
                        mView.showLoadingDialog(false);
                }
            }
        });
    }

    /**
     * 调用csdk的regist接口
     * @param sign 服务器生成的签名
     * @param unionId 宿主一卡通关联unionid
     */
    private void getWXCard(String sign, String unionId){

        // If either value is empty, registration is skipped without any message.
        if(!TextUtils.isEmpty(sign) && !TextUtils.isEmpty(unionId)) {
            //调用注册接口
            regist(unionId, sign, new CCMCallback() {
                @Override
                public void onReceiveResult(int retCode, HashMap<String, Object> map) {
                    // Only a successful open (0) carries the ids; any other code shows ret_msg.
                    if(null != getView())
                        mView.getWXCardReturn();
                    // getWXCardReturn has already been sent to the view for every outcome before
                    // this check.
                    if(retCode != 0) {
                        ToastUtil.shortShow(String.valueOf(map.get("ret_msg")));
                        return;
                    }
                    //把ccmOpenId和yktCardId传到后台
                    String ccmOpenId = String.valueOf(map.get("ccm_open_id"));
                    String yktCardId = String.valueOf(map.get("ykt_card_id"));
                    // The ids are uploaded before the fields change; updateWxMsg stores them only
                    // after the upload succeeds.
                    updateWxMsg(ccmOpenId, yktCardId);
                }
            });
        }
    }

    /**
     * 把ccm_open_id和ykt_card_id上传到后台
     * @param ccm_open_id
     * @param ykt_card_id
     */
    private void updateWxMsg(String ccm_open_id, final String ykt_card_id){

        if(null != this.mView)
            this.mView.showLoadingDialog(true);

        // Uploads both ids with the user token. The dialog shown above is hidden by
        // doAfterTerminate on success or failure.
        this.mApi.poenWx(this.token, ykt_card_id, ccm_open_id, "1")
                .compose(RxUtil.transformScheduler())
                .compose(RxUtil.handleResult())
                .compose(lifecycleProvider.<WXSignBean>bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() {
                        if(null != mView)
                            mView.showLoadingDialog(false);
                    }
                })
                .subscribeWith(new CommonSubscriber<WXSignBean>(activity) {
                    @Override
                    public void onNext(WXSignBean wxSignBean) {
                        //获取二维码
                        LogUtil.e("开通成功");
                        // These names refer to the parameters, which shadow the fields. The fields
                        // are updated from them before the refresh.
                        setCcm_open_id(ccm_open_id);
                        setYkt_card_id(ykt_card_id);
                        // This refresh now passes isParamsInVaild and sends the newly stored ids
                        // in the fetch request.
                        getWXQRCode(false);
                    }
                });
    }
}
