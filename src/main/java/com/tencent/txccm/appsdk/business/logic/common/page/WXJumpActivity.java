/*
 * Trampoline activity between the card-opening flow and WeChat. An intent carrying jump_type sends
 * a WeChat request through CardOpenLogic's wx API: 0 requests an auth login and 1 opens a
 * trust-pay web page. An intent without jump_type is treated as a WeChat result (wx_type,
 * wx_result) and moves the flow on through CardOpenLogic or FetchLogic. onPause and onResume use
 * jumpPending to spot a return from WeChat with no result and report it as a user cancel.
 */
package com.tencent.txccm.appsdk.business.logic.common.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.txccm.appsdk.CCMTicketCode;
import com.tencent.txccm.appsdk.R;
import com.tencent.txccm.appsdk.base.utils.LogUtil;
import com.tencent.txccm.appsdk.business.logic.common.CardOpenLogic;
import com.tencent.txccm.appsdk.business.logic.RegisterLogic;
import com.tencent.txccm.appsdk.business.logic.fetch.FetchLogic;

public class WXJumpActivity extends BusinessActivity {

    private static final String TAG = WXJumpActivity.class.getSimpleName();

    private boolean jumpPending;
    /**
     * -1 means the latest intent was a WeChat result rather than a jump request.
     */
    private int jumpType = -1;

    private void jumpToAuth() {
        LogUtil.d(TAG, "jumpToAuth() called, commonLogic is in-process : " + CardOpenLogic.getInstance().isLogicActive());
        // The auth request is sent only while the flow is active and the wx API exists. Otherwise
        // the page just closes.
        if (CardOpenLogic.getInstance().isLogicActive() && null != CardOpenLogic.getInstance().getWxApi()) {
            //拉起微信授权
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "SDK_sendauth";
            CardOpenLogic.getInstance().getWxApi().sendReq(req);
        } else {
            this.finish();
        }
    }

    /**
     * Jump types other than 0 and 1 do nothing and leave the page open.
     */
    private void dispatchJump(int jumpType, Intent intent) {
        if (jumpType == 0) {
            jumpToAuth();
        } else if (jumpType == 1) {
            String trustpayInfo = intent.getStringExtra("trust_pay_info");
            jumpToTrustPay(trustpayInfo);
        }
    }

    private void processWxCallback(@NonNull Intent intent) {
        // A missing wx_type gives 0, which reaches the default branch. That branch throws only in
        // debug builds; in release builds nothing happens.
        int wxType = intent.getIntExtra("wx_type", 0);
        String wxResult = intent.getStringExtra("wx_result");
        LogUtil.d(TAG, "processWXCallBack() called type = [" + wxType + "] result = [" + wxResult + "]");
        switch (wxType) {
            case 2:       // 微信认证码
                // 请求腾讯服务器
                CardOpenLogic.getInstance().sendLogin(WXJumpActivity.this, wxResult);
                break;
            case 1:       // 微信支付结果码
                // In debug builds any result other than "ok" throws. Release builds carry on
                // whatever the result was.
                if (CCMTicketCode.isDebug() && !TextUtils.equals(wxResult, "ok")) {
                    throw new RuntimeException("wx_result is error !");
                } else {
                    // 这里成功或失败都继续申卡流程
                    if (RegisterLogic.getInstance().isLogicActive()) {
                        // If neither RegisterLogic nor FetchLogic is active, the pay result is
                        // ignored.
                        CardOpenLogic.getInstance().sendOpenTrustPay(WXJumpActivity.this);
                    } else if (FetchLogic.getInstance().isLogicActive()) {
                        FetchLogic.getInstance().refreshCardCert(this);
                    }
                }
                break;
            default:
                if (CCMTicketCode.isDebug()) {
                    throw new RuntimeException("wx_type is error ! ");
                }
        }
    }

    private void jumpToTrustPay(String trustpayInfo) {
        LogUtil.d(TAG, "jumpToTrustPay() called with: trustpayInfo = [" + trustpayInfo + "] " +
                ",commonLogic is in-process : " + CardOpenLogic.getInstance().isLogicActive());
        if (CardOpenLogic.getInstance().isLogicActive()) {
            final OpenWebview.Req req = new OpenWebview.Req();
            // The trust-pay info is appended unchanged as the query string of a fixed page
            // address.
            req.url = "https://api.mch.weixin.qq.com/papay/entrustweb?" + trustpayInfo;
            CardOpenLogic.getInstance().getWxApi().sendReq(req);
        } else {
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        jumpType = intent.getIntExtra("jump_type", -1);
        LogUtil.d(TAG, "onCreate jumpType= [" + jumpType + "]");
        if (jumpType != -1) {
            dispatchJump(jumpType, intent);
        } else {
            processWxCallback(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // jumpType is updated so that onResume judges by the latest intent, not the launch intent.
        jumpType = intent.getIntExtra("jump_type", -1);
        LogUtil.d(TAG, "onNewIntent jumpType= [" + jumpType + "]");
        if (jumpType != -1) {
            dispatchJump(jumpType, intent);
        } else {
            processWxCallback(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks that the page was left while a jump request was in progress, normally because
        // WeChat came to the front.
        if (!jumpPending && jumpType != -1) {
            jumpPending = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // getIntent() still returns the launch intent, because onNewIntent does not call
        // setIntent. The page cancels only if a jump was pending at the last pause, the newest
        // intent had no jump_type, and the launch intent has neither wx extra.
        if (jumpPending && jumpType == -1 && !getIntent().hasExtra("wx_result") && !getIntent().hasExtra("wx_type")) {
            this.finish();
            CardOpenLogic.getInstance().sendCallbackByResId(100005, R.string.txccm_user_cancel);
        }
        // The pending flag is cleared on every resume, so each pause is judged only once.
        jumpPending = false;
    }

}
