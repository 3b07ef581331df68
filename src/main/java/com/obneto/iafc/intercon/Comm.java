/*
 * Sets up and tears down the transit SDK's stored state, with all three static methods sharing
 * state only through SdkStore. initSDK stores the environment and then asks ServiceApi to
 * initialise the city. unInitAliInside clears a city's stored user id and token and then sends an
 * Alipay inside logout built from the old values. unInitSDK blanks the stored pay, environment and
 * card info.
 */
package com.obneto.iafc.intercon;

import intercon.sdk.core.impl.store.SdkStore;
import intercon.sdk.core.impl.support.ServiceApi;

import android.content.Context;
import android.support.annotation.Keep;

import com.alipay.android.phone.inside.api.model.account.AccountLogoutModel;
import com.alipay.android.phone.inside.api.result.OperationResult;
import com.alipay.android.phone.inside.service.InsideOperationService;
import com.obneto.iafc.intercon.Model.RequestResultModel;
import com.obneto.iafc.intercon.Util.StringUtil;

/**
 * 初始化类
 * */
@Keep
public class Comm {

    /**
     * internetSdk 环境设置 0-> 测试环境  1-> 生产环境
     * */
    public static int TEST = 0 ; //测试环境
    public static int PRODUCE = 1 ; //生产环境


    /**
     * 对SDK初始化
     * @param context
     * @param cityCode
     * @param cityAccessType
     * @param environment internetSdk 环境设置 0-> 测试环境  1-> 生产环境
     * @return
     */
    public static RequestResultModel initSDK(Context context, String cityCode , String cityAccessType, int environment){
        // The int is stored as its decimal string, so PRODUCE becomes "1" and TEST becomes "0";
        // QRCode compares the stored value against exactly these strings, so any other number
        // matches neither.
        SdkStore.setEnvironment(context, String.valueOf(environment));
        return ServiceApi.initCity(context,cityCode,cityAccessType);
    }

    /**
     * 对support集成支付宝出行SDK进行解绑用户
     * @param context
     * @param cityCode
     */
    public static void unInitAliInside(Context context, String cityCode) {

        // Nothing is cleared or sent unless a non-empty token is stored for this city.
        if(!StringUtil.isEmpty(SdkStore.getAuthToken(context,cityCode))){
            // The user id and token are read before being blanked, because the logout model needs
            // the previous values.
            String uid = SdkStore.getUserId(context,cityCode);
            String authToken = SdkStore.getAuthToken(context,cityCode);
            SdkStore.setUserId(context,"",cityCode);
            SdkStore.setAuthToken(context,"",cityCode);

            AccountLogoutModel accountLogoutModel = new AccountLogoutModel();
            ServiceApi.fillLogoutModel(accountLogoutModel, authToken, uid);
            // If startAction throws, the exception is only printed, and the stored id and token
            // stay cleared.
            try {
                OperationResult r = InsideOperationService.getInstance().startAction(context, accountLogoutModel);
                r.getCode();
            } catch (InsideOperationService.RunInMainThreadException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解初始化清除之前，绑定卡信息
     * @param context
     * @return
     */
    public static boolean unInitSDK(Context context) {
        // Returns false in every case, after blanking the three stored values.
        SdkStore.setPayInfo(context,"");
        SdkStore.setEnvironment(context,"");
        SdkStore.setCardInfo(context,"");
        return false;
    }

}
