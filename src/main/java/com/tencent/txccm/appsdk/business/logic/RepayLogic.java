/*
 * Sends the user to a repayment page in a mini program, signed by an account timestamp and
 * signature supplied by the caller. doRepay stores the caller data, checks that both values and
 * the app connection are present, and either reports error 100004 or builds the page path from the
 * stored card, issuer, app and city ids. onFinishLogic delivers "repay_result" "1" with the result
 * code once the flow returns.
 */
package com.tencent.txccm.appsdk.business.logic;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.txccm.appsdk.CCMCallback;
import com.tencent.txccm.appsdk.CCMTicketCode;
import com.tencent.txccm.appsdk.R;
import com.tencent.txccm.appsdk.base.utils.LogUtil;

import java.util.HashMap;

/**
 * 用户补款
 */

public class RepayLogic extends BaseLogic {
    private static final String logTag = "f";

    private static RepayLogic instance;

    private RepayLogic() {
    }

    public static RepayLogic getInstance() {
        if (instance == null) {
            synchronized (RepayLogic.class) {
                if (instance == null) {
                    instance = new RepayLogic();
                }
            }
        }
        return instance;
    }

    /**
     * The result map is fixed; only the code tells the caller how the repayment ended.
     */
    @Override
    public void onFinishLogic(int resultCode, Bundle data) {
        HashMap<String, Object> retResult = new HashMap<>();
        retResult.put("repay_result", "1");
        deliverResult(callback, resultCode, retResult, true);
        super.onFinishLogic(resultCode, data);
    }

    public void doRepay(Activity act, HashMap<String, Object> params, CCMCallback callback) {
        initData(act, params, callback);
        // Values are read through toString, so any non-null type is accepted.
        String accTs = params.get("acc_timestamp") == null ? null : params.get("acc_timestamp").toString();
        String accSign = params.get("acc_sign") == null ? null : params.get("acc_sign").toString();
        boolean connectError = getWxApi() == null; //微信连接异常
        boolean paramsError = TextUtils.isEmpty(accTs) || TextUtils.isEmpty(accSign);
        // Both a missing connection and a missing timestamp or signature give the same code 100004
        // and the same localized message.
        if (connectError || paramsError) {
            HashMap<String, Object> ret = new HashMap<>();
            ret.put("ret_msg", act.getString(R.string.txccm_params_error));
            callback.onReceiveResult(100004, ret);
        } else {
            //拉起小程序
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            //原始ID，填写自己小程序的原始ID，也可以填写开放平台的原始ID，如果有误接口会返回错误
            req.userName = "gh_repay_placeholder";
            // With acc_timestamp "123" and acc_sign "abc" the path starts
            // "pages/order/debt?fromPage=App&acc_timestamp=123&acc_sign=abc&card_id=..."; values
            // are joined without encoding.
            req.path = "pages/order/debt?fromPage=App&acc_timestamp=" + accTs
                    + "&acc_sign=" + accSign
                    + "&card_id=" + ccmOpenId
                    + "&ykt_id=" + yktId
                    + "&extern_appid=" + wxAppId
                    + "&city_code=" + cityCode;
            LogUtil.d(logTag, "doRepay path: " + req.path);
            // Debug builds open type 1 and other builds type 0, so the same code reaches a
            // different build of the page.
            req.miniprogramType = CCMTicketCode.isDebug() ? 1 : 0;// 可选打开 开发版，体验版和正式版
            // getWxApi is called again here; it was checked non-null above.
            getWxApi().sendReq(req);
        }
    }
}
