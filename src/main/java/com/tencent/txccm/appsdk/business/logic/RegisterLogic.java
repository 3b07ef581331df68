/*
 * Opens a card by handing the user to the app's card-opening jump. doRegister checks the
 * parameters, clears any user and card data already stored for the same union id, initializes both
 * this logic and CardOpenLogic with the same inputs, then starts the jump. When the flow ends,
 * onFinishLogic reports the new ids or an error message to the stored callback and releases
 * CardOpenLogic before the base class finishes.
 */
package com.tencent.txccm.appsdk.business.logic;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.tencent.txccm.appsdk.CCMCallback;
import com.tencent.txccm.appsdk.base.utils.LogUtil;
import com.tencent.txccm.appsdk.base.utils.Utils;
import com.tencent.txccm.appsdk.business.TxccmCore;
import com.tencent.txccm.appsdk.business.logic.common.CardOpenLogic;

import java.util.HashMap;

/**
 * 注册逻辑
 */

public class RegisterLogic extends BaseLogic {

    private static final String logTag = "e";

    private static RegisterLogic instance;
    private RegisterLogic() {}
    public static RegisterLogic getInstance() {
        if (instance == null) {
            synchronized (RegisterLogic.class) {
                if (instance == null) {
                    instance = new RegisterLogic();
                }
            }
        }
        return instance;
    }

    @Override
    protected void initData(Activity act, HashMap<String, Object> params, CCMCallback callback) {
        // CardOpenLogic gets the same activity, params and callback so both share one set of
        // card-open inputs.
        super.initData(act,params, callback);
        CardOpenLogic.getInstance().initData(act, params, callback);
    }

    @Override
    public void onFinishLogic(int errorCode, Bundle data) {
        // Runs when the card-open flow ends; errorCode 0 means success and data carries the
        // returned values.
        LogUtil.d(logTag, "doRegister onFinishLogic resultCode =" + errorCode);
        try {
            HashMap<String, Object> retResult = new HashMap<>();
            // Success returns ccm_open_id, ykt_card_id and union_id; any other code returns only
            // ret_msg.
            if (errorCode == 0) {
                retResult.put("ccm_open_id", data.getString("ccm_open_id"));
                retResult.put("ykt_card_id", data.getString("ykt_card_id"));
                retResult.put("union_id", data.getString("union_id"));
            } else {
                retResult.put("ret_msg", data.getString("ret_msg"));
            }
            // A missing data bundle throws and is only logged, so the callback is not called in
            // that case.
            deliverResult(callback, errorCode, retResult, true);
        } catch (Exception e) {
            LogUtil.e(logTag, e);
        }
        // Released after the result is delivered, so CardOpenLogic's state is no longer in use.
        CardOpenLogic.getInstance().release();
        //super方法要放最后
        super.onFinishLogic(errorCode, data);
    }

    /**
     * Returns without a jump if validateAndSaveParams rejects the params.
     */
    public void doRegister(@NonNull Activity act,@NonNull HashMap<String, Object> params,
                           @NonNull CCMCallback callback) {
        LogUtil.d(logTag, "RegisterLogic doRegister");
        boolean paramsOk = validateAndSaveParams(params, callback);
        if (!paramsOk) {
            return;
        }
        //每当调用开卡接口，需要清除同一个城通下已开通的卡
        String cityYktUnionId = params.get("ykt_union_id").toString();
        // Clearing happens before initData so the new card starts without certificates left over
        // from an earlier one under the same union id.
        TxccmCore.getInstance().clearUserAndCardCert(act, cityYktUnionId, Utils.getDeviceId(act));
        //初始化开卡参数
        initData(act, params, callback);
        //跳转微信开卡
        startWxJump();
    }

}
