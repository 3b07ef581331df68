/*
 * Obtains a transit QR code for a user and delivers it through a GetQrCodeListener. getQRCode
 * queries user info and the pay list through ServiceApi and then branches on the city code. For
 * "shanghai_metro" it initialises SHQRLib and builds an SHQRCode84 on the main thread; other
 * cities need an Alipay pay entry, and getMetroQrCode generates the code and renders a bitmap. If
 * auth data returns 1131, it re-signs through SignPay and reruns getQRCode with
 * lastPublicCityCode. Set the listener first, because outcomes are dropped silently when it is
 * null.
 */
package com.obneto.iafc.intercon;

import intercon.sdk.core.impl.BlueToothCallback;
import intercon.sdk.core.impl.CheckDeviceCallback;
import intercon.sdk.core.impl.InsideQrCodeCallback;
import intercon.sdk.core.impl.QrCodeCallback;
import intercon.sdk.core.impl.store.SdkStore;
import intercon.sdk.core.impl.support.CodeUtil;
import intercon.sdk.core.impl.support.ServiceApi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.alipay.android.phone.inside.api.model.buscode.BusGenModel;
import com.alipay.android.phone.inside.api.model.traffic.UnifyTrafficGenModel;
import com.alipay.android.phone.inside.api.result.OperationResult;
import com.alipay.android.phone.inside.api.result.traffic.UnifyTrafficGenCode;
import com.alipay.android.phone.inside.service.InsideOperationService;
import com.zenvono.library.SHQRCode84;
import com.zenvono.library.SHQRLib;
import com.obneto.iafc.intercon.Model.RequestResultModel;
import com.obneto.iafc.intercon.Model.ResultInterconModel;
import com.obneto.iafc.intercon.Util.StringUtil;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class QRCode {

    /**
     * Stays null until the Shanghai branch's posted task runs initQrCodeListeners; until then
     * startQRCode, stopQRCode and destroyQRCode do nothing.
     */
    public SHQRCode84 shqrCode;

    //获取原始二维码失败
    public static final int RAWCODEFAILUER = 20005;

    //图片原始类型
    public static final int ImageBinary = 1; //二进制
    public static final int ImageBase64 = 2; //base64编码
    public static final int ImageString = 3; //字符串

    /**
     * 绑定上交服务
     */
    public static final int BIND_SHANGHAI_SERVICE_SUCCESS = 1;
    public static final int BIND_SHANGHAI_SERVICE_FAIL = 2;

    /**
     * 交通联合码回调接口
     */
    @Keep
    public interface GetQrCodeListener {

        /**
         * 蓝牙连接状态二维码的回调
         */
        default void onStateChange(int state) {
        }

        /**
         * 返回二维码
         *
         * @param bitmap              二维码图片
         * @param transport_mode      乘车码配置信息
         */
        void onBimap(Bitmap bitmap, String transport_mode);

        /**
         * 失败回调的接口
         */
        void onError(String code, String message);

        /*扣款成功后的回传信息*/
        default void OpenDoorSuccess(String merchantOrderNo, String orderTime, int transType, String muid, String cardNo, int amount, boolean showMsg, Date displayDate) {
        }
    }


    /**
     * 获取二维码初始化类
     *
     * @param context  上下文
     */
    public void getQRCode(Context context, String publicCityCode, String cityAccessType, String cardType) {

        // Any exception in the flow ends here and is reported as "10021". This includes a
        // JSONException for a missing key and a ClassCastException when the context is not an
        // Activity.
        try {

            // 1. 通过publicCityCode查询用户信息
            if (StringUtil.isEmpty(publicCityCode)) {
                if (listener == null) return;
                listener.onError("10020", "参数错误");
                return;
            }
            // Saved before any network call so that the re-sign path in getMetroQrCode can rerun
            // the whole flow for the same city.
            lastPublicCityCode = publicCityCode;
            RequestResultModel requestResultModel = ServiceApi.queryUserInfo(context, publicCityCode);
            // Success needs both HTTP 200 and business code 1000; if either fails, the business
            // code and message are forwarded as the error.
            if (requestResultModel.getHttpResponseCode() != 200 || requestResultModel.getCode() != 1000) {
                if (listener == null) return;
                listener.onError("" + requestResultModel.getCode(), requestResultModel.getMessage());
                return;
            }

            JSONObject paycodeJSONObject = new JSONObject(requestResultModel.getData());
            // getString throws when the key is absent, which leads to the "10021" catch, so the
            // emptiness check below only sees present but empty ids.
            String userId = paycodeJSONObject.getString("targetUserID");
            String orgId = paycodeJSONObject.getString("originOrgID");

            // 判断用户是否注册
            if (StringUtil.isEmpty(userId)) {
                if (listener == null) return;
                listener.onError("20003", "用户还未注册");
                return;
            }
            //2. 查询支付方式列表
            RequestResultModel queryRequestResultModel = ServiceApi.queryPayList(context, publicCityCode, userId);
            if (queryRequestResultModel.getHttpResponseCode() != 200 || queryRequestResultModel.getCode() != 1000) {
                if (listener == null) return;
                listener.onError("" + queryRequestResultModel.getCode(), queryRequestResultModel.getMessage());
                return;
            }
            //3. 根据payType构建交通联合码二维码
            if (publicCityCode.equals("shanghai_metro")) {//处理上交服务
                JSONObject payListJSONObject = new JSONObject(queryRequestResultModel.getData());
                JSONArray payList = payListJSONObject.getJSONArray("payList");
                // An empty pay list returns with no callback at all; only the first entry is ever
                // examined.
                if (payList.length() <= 0) return;
                JSONObject jsonObject = payList.getJSONObject(0);
                int isBind = jsonObject.getInt("isBind");
                if (isBind != 1) {
                    if (listener == null) return;
                    listener.onError("20004", "还未签约当前支付方式");
                    return;
                }

                String environment = SdkStore.getEnvironment(context);
                String paddedUserId = CodeUtil.pad(userId, 32, "0");
                // Matches the string written by Comm.initSDK. A value other than "1" or "0" skips
                // SHQRLib.init, but listener setup is still posted below.
                if (environment.equals(String.valueOf(Comm.PRODUCE))) {
                    // The context is cast to Activity here, so a non-Activity context fails with a
                    // ClassCastException and reaches the "10021" catch.
                    SHQRLib.init((Activity) context, orgId, paddedUserId, userId, cityAccessType, SHQRLib.PRODUCE);
                } else if (environment.equals(String.valueOf(Comm.TEST))) {
                    SHQRLib.init((Activity) context, orgId, paddedUserId, userId, cityAccessType, SHQRLib.TEST);
                }

                // The SHQRCode84 is built on the main looper, so when getQRCode runs on another
                // thread, shqrCode may still be null after it returns.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        initQrCodeListeners();
                    }
                });
            } else {
                JSONObject queryJSONObject = new JSONObject(queryRequestResultModel.getData());
                String targetOrgID = queryJSONObject.getString("targetOrgID");
                String targetUserID = queryJSONObject.getString("targetUserID");
                JSONArray jsonArray = queryJSONObject.getJSONArray("payList");
                if (jsonArray.length() <= 0) return;
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                String payChannel = jsonObject.getString("payChannel");
                // A non-Alipay channel is reported through onError, but with code "1000" and a
                // success message, so callers must handle that pair in onError.
                if (!payChannel.equals("ALIPAY")) {//非支付宝渠道
                    if (listener == null) return;
                    listener.onError("1000", "请求成功");
                    return;
                }
                int isBind = jsonObject.getInt("isBind");
                String payType = jsonObject.getString("payType");
                String payInfoID = jsonObject.getString("payInfoID");
                String extendJson = jsonObject.getString("extendJson");
                // cType stays "" when extendJson is empty. It is passed on as extendCardType,
                // which is only used when re-signing.
                String cType = "";
                if (!StringUtil.isEmpty(extendJson)) {
                    JSONObject ejJsonObject = new JSONObject(extendJson);
                    cType = ejJsonObject.getString("cardType");
                }
                if (isBind != 1) {//未绑定联合码
                    if (listener == null) return;
                    listener.onError("20004", "还未签约当前支付方式");
                    return;
                }
                //处理支付宝的逻辑
                getMetroQrCode(context, targetUserID, targetOrgID, payInfoID, payChannel, payType, cType, cityAccessType, cardType);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener == null) return;
            listener.onError("10021", "参数错误");
        }
    }

    private void initQrCodeListeners() {
        // Each call builds a new SHQRCode84 and replaces the previous one in shqrCode; every
        // callback is constructed with this QRCode instance.
        shqrCode = SHQRCode84.with()
                .setOnBlueToothListener(new BlueToothCallback(this))
                .setOnCheckDeviceListener(new CheckDeviceCallback(this))
                .setOnInSideGetQrCodeListener(new InsideQrCodeCallback(this))
                .setOnQrCodeListener(new QrCodeCallback(this))
                .build();
    }

    /**
     * 生产码的isBind 标识
     *
     * @param context
     * @param publicCityCode 城市所属的公共城市码
     * @return
     */
    public static boolean canGenerateQRCode(Context context, String publicCityCode) {
        // The user-info response is parsed without checking its status. A missing or empty
        // targetUserID gives false, and a JSONException anywhere also ends in false.
        RequestResultModel requestResultModel = ServiceApi.queryUserInfo(context, publicCityCode);
        try {
            JSONObject paycodeJSONObject = new JSONObject(requestResultModel.getData());
            String userId = paycodeJSONObject.optString("targetUserID", "");

            if (!StringUtil.isEmpty(userId)) {
                //2. 查询支付方式列表
                RequestResultModel queryRequestResultModel = ServiceApi.queryPayList(context, publicCityCode, userId);
                if (queryRequestResultModel.getHttpResponseCode() == 200 && queryRequestResultModel.getCode() == 1000) {
                    JSONObject queryJSONObject = new JSONObject(queryRequestResultModel.getData());
                    JSONArray jsonArray = queryJSONObject.getJSONArray("payList");
                    if (jsonArray.length() > 0) {
                        JSONObject jsonObject = jsonArray.optJSONObject(0);
                        int isBind = jsonObject.getInt("isBind");
                        String payChannel = jsonObject.getString("payChannel");
                        String payType = jsonObject.getString("payType");
                        // The result is true only when the first pay entry is bound (isBind 1),
                        // uses channel "ALIPAY" and has pay type "CARD_DEDUCT"; every other
                        // combination falls through to false.
                        if (isBind == 1 && payChannel.equals("ALIPAY") && payType.equals("CARD_DEDUCT")) {
                            return true;
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 根据城市 生成二维码
     *
     * @param context           上下文
     * @param publicCityAccessCode 城市所属的公共城市代码
     * @param aliCityPayCode   支付宝为对应的城市提供的乘车代码
     * @param aliAppID          支付宝提供的app ID
     * @return 生成结果，失败时为null
     */
    public static OperationResult getAliInsideQRCode(Context context, String publicCityAccessCode, String aliCityPayCode, String aliAppID, String cardType) {
        // When this static SdkStore flag is set, both network queries are skipped and the bus code
        // is requested directly.
        if(SdkStore.skipBindCheck){
            return getAliInsiveOperationResult(context, publicCityAccessCode ,aliAppID, cardType);
        }

        // A null return means either that the binding check failed or that startAction threw, so
        // callers cannot tell the two apart.
        if (canGenerateQRCode(context, publicCityAccessCode)) {
            return getAliInsiveOperationResult(context, publicCityAccessCode ,aliAppID, cardType);
        } else {
            return null;
        }
    }

    private static OperationResult getAliInsiveOperationResult(Context context, String publicCityAccessCode, String aliAppID, String cardType) {
        BusGenModel model = new BusGenModel();
        ServiceApi.fillBusGenModel(model, aliAppID, cardType);
        //宁波地铁传入S0330200，其他传入S0330100
        model.setCardType(TextUtils.equals(publicCityAccessCode, "ningbo_metro") ? "S0330200" :
                "S0330100");
        // A RunInMainThreadException from the inside service is printed and turned into the null
        // return below.
        try {
            return InsideOperationService.getInstance().startAction(context, model);
        } catch (InsideOperationService.RunInMainThreadException e) {
            e.printStackTrace();
        }
        return null;
    }

    /***查询乘车码授权数据*/
    public static RequestResultModel qrCodeAuthData(Context context, String userID, String orgID) {
        // This is a plain pass-through that does no status checks; the caller must check the HTTP
        // and business codes itself.
        return ServiceApi.queryAuthData(context, userID, orgID);
    }


    /**
     * This public field is the same reference that getListener and setListener use. It is read at
     * each outcome rather than captured, so changing it mid-flow affects later callbacks.
     */
    public GetQrCodeListener listener;

    /**
     * City code of the latest getQRCode call, used when the flow reruns after re-signing.
     */
    private String lastPublicCityCode;

    public GetQrCodeListener getListener() {
        return listener;
    }

    public void setListener(GetQrCodeListener listener) {
        this.listener = listener;
    }

    /**
     * The call is forwarded only once the Shanghai branch has built shqrCode; stopQRCode and
     * destroyQRCode below follow the same rule.
     */
    public void startQRCode(boolean isOpen) {
        if (shqrCode != null) {
            shqrCode.startQRCode(isOpen);
        }
    }

    public void destroyQRCode() {
        if (shqrCode != null) {
            shqrCode.destroyQRCode();
        }
    }

    public void stopQRCode() {
        if (shqrCode != null) {
            shqrCode.stopQRCode();
        }
    }


    /**
     * Handles three outcomes of the auth-data query. Code 1000 leads to generating and rendering
     * the code, 1131 leads to re-signing and retrying, and anything else is forwarded as an error.
     */
    private void getMetroQrCode(Context context, String userID, String orgID, String payInfoID, String payChannel, String payType, String extendCardType, String cityAccessType, String cardType) {
        RequestResultModel resultModel = ServiceApi.queryAuthData(context, userID, orgID);
        if (resultModel.getHttpResponseCode() == 200 && resultModel.getCode() == 1000) {

            try {
                JSONObject jsonData = new JSONObject(resultModel.getData());
                String platformAuthSign = jsonData.getString("platformAuthSign");
                // platformBizContent holds a JSON string nested inside the data. It is parsed and
                // serialised again, so a malformed value raises JSONException and is reported as
                // "80003".
                JSONObject platformBizContentJSON = new JSONObject(jsonData.getString("platformBizContent"));
                //生成二维码数据
                UnifyTrafficGenModel genModel = new UnifyTrafficGenModel();
                genModel.setPlatformBizContent(platformBizContentJSON.toString());
                genModel.setPlatformAuthSign(platformAuthSign);
                OperationResult result = InsideOperationService.getInstance().startAction(context, genModel);
                // A null result from startAction is reported as "80001" instead of being
                // dereferenced.
                if (result == null) {
                    if (listener == null) return;
                    listener.onError("80001", "生成乘车码，失败，请重试。");
                    return;
                }
                if (result.getCode() == UnifyTrafficGenCode.SUCCESS) {
                    String aliSign = result.getResult();
                    JSONObject mJson = new JSONObject(aliSign);
                    String cardCode = mJson.getString("cardCode");
                    String cardConfig = mJson.getString("cardConfig");
                    // The cardCode string is decoded by CodeUtil into bytes and rendered with size
                    // argument 1000. cardConfig is handed to the listener as transport_mode.
                    byte[] decoder = CodeUtil.decode(cardCode);
                    Bitmap bitmap = CodeUtil.createQrBitmap(decoder, 1000);
                    if (listener == null) return;
                    listener.onBimap(bitmap, cardConfig);
                    return;
                } else if (result.getCode() == UnifyTrafficGenCode.FAILED) {
                    if (listener == null) return;
                    // FAILED and any unrecognised result code both produce "8000"; only
                    // PARAMS_ILLEGAL gets its own code, "8001".
                    listener.onError("8000", "生成乘车码，失败，请重试。");
                    return;
                } else if (result.getCode() == UnifyTrafficGenCode.PARAMS_ILLEGAL) {
                    if (listener == null) return;
                    listener.onError("8001", "生成乘车码，参数非法，请重试");
                    return;
                } else {//FAIL
                    if (listener == null) return;
                    listener.onError("8000", "生成乘车码失败，请重试");
                }
            } catch (InsideOperationService.RunInMainThreadException e) {
                // Generation errors map to distinct codes: "80002" for this thread exception,
                // "80003" for JSON parsing and "80001" for a null result.
                e.printStackTrace();
                if (listener == null) return;
                listener.onError("80002", "生成乘车码，失败，请重试。");
                return;
            } catch (JSONException e) {
                e.printStackTrace();
                if (listener == null) return;
                listener.onError("80003", "生成乘车码，失败，请重试。");
                return;
            }
        } else if (resultModel.getHttpResponseCode() == 200 && resultModel.getCode() == 1131) {//重新签约
            // Re-signing reuses the pay entry's ids, channel and type, plus both card types. On
            // "1000", getQRCode reruns from the user-info query using lastPublicCityCode.
            ResultInterconModel interconModel = SignPay.setPayContact(context, orgID, userID, payChannel, payInfoID, payType, cardType, extendCardType);
            if (interconModel.getCode().equals("1000")) {
                getQRCode(context, lastPublicCityCode, cityAccessType, cardType);
            } else {
                if (listener == null) return;
                // A failed re-sign is reported as "20005" together with the message returned by
                // SignPay.
                listener.onError("20005", interconModel.getMessage());
            }
        } else {
            if (listener == null) return;
            // Any other response, including non-200 HTTP, forwards the service's own code and
            // message.
            listener.onError("" + resultModel.getCode(), resultModel.getMessage());
        }
    }
}
