/*
 * Queries the server for the card's order list and for a single order's details. Each query first
 * stores caller data through initData, builds a query string from the stored city, app, card and
 * union ids plus its own arguments, and sends it with the common parameters through CCMHttpEngine.
 * Successful replies are only logged. A failed list query reports error 100011 through
 * sendCallback; a failed detail query is only logged. onFinishLogic delivers a fixed result map to
 * the stored callback before the base class finishes.
 */
package com.tencent.txccm.appsdk.business.logic;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.txccm.appsdk.CCMCallback;
import com.tencent.txccm.appsdk.base.utils.CCMHttpEngine;
import com.tencent.txccm.appsdk.base.utils.LogUtil;
import com.tencent.txccm.appsdk.business.CCMConstants;

import java.util.HashMap;

import org.json.JSONObject;

public class OrderLogic extends BaseLogic {

    private static final String logTag = "c";

    private static volatile OrderLogic instance;
    private OrderLogic() {}

    public static OrderLogic getInstance() {
        if (instance == null) {
            synchronized (OrderLogic.class) {
                if (instance == null) {
                    instance = new OrderLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Always delivers "repay_result" "1" with the given code, then lets the base class finish its
     * own work.
     */
    @Override
    public void onFinishLogic(int resultCode, Bundle data) {
        HashMap<String, Object> retResult = new HashMap<>();
        retResult.put("repay_result", "1");
        deliverResult(callback, resultCode, retResult, true);
        super.onFinishLogic(resultCode, data);
    }

    /**
     * Requests one page of orders; offset and limit, when present in params, must be String
     * values, since they are cast directly.
     */
    public void queryOrderList(Activity act, HashMap<String, Object> params, CCMCallback callback) {
        initData(act, params, callback);
        //Query orders via the order list interface
        StringBuilder url = new StringBuilder();
        String offset ;
        // Missing offset starts from the first order.
        if(null!=params.get("offset")){
            offset = (String) params.get("offset");
        }else{
            offset = "0";//Default start displaying from the first item
        }
        String limit ;
        if(null!=params.get("limit")){
            limit = (String) params.get("limit");
        }else{
            limit = "15";//Default display 15 pieces of data
        }
        // With offset "0" and limit "15" the query ends "...&ccm_open_id=<id>&offset=0&limit=15";
        // values are appended as they are, without encoding.
        url.append("city_code=" ).append(cityCode).append("&wx_app_id=" ).append(wxAppId).append("&ykt_id=" ).append(yktId).append("&ykt_union_id=" ).append(yktUnionId).append("&ccm_open_id=" ).append(ccmOpenId).append("&offset=").append(offset).append("&limit=").append(limit);
        // This overload takes the endpoint and the query string separately, unlike the refresh
        // request, which puts both in one string.
        CCMHttpEngine.getInstance().sendRequest(CCMConstants.UrlConstant.URL_ORDER_LIST_CGI,
                appendCommonParams(url).toString(), new CCMHttpEngine.BLCallbackListener() {
            @Override
            public void onBLCallbackSuccess(int reqId, JSONObject data) {
                LogUtil.d(logTag, "sendVerify onBLCallbackSuccess data="
                        + data.toString());
                // The handler reads result_code only for logging; nothing is passed back to the
                // caller on success.
                JSONObject rspData = data.optJSONObject("rsp_data");
                LogUtil.d(logTag, "rsp_data=" + rspData.toString());
                int resultCode = rspData.optInt("result_code");
                LogUtil.d(logTag, "result_code=" + resultCode);

            }
            @Override
            public boolean onBLCallbackFailure(int reqId, JSONObject data) {
                LogUtil.d(logTag, "sendOpenCheck onBLCallbackFailure data=" + data);
                // The server's retmsg is forwarded as ret_msg with code 100011 so the caller
                // learns why the list query failed.
                Bundle bundle  = new Bundle();
                bundle.putString("ret_msg",data.optString("retmsg"));
                sendCallback(100011,bundle);
                return false;
            }
        });
    }

    /**
     * Requests details for one order; order_id must be a String if given.
     */
    public void queryOrderDetail(Activity act, HashMap<String, Object> params, CCMCallback callback){
        initData(act, params, callback);
//Query order details by order id
        StringBuilder url = new StringBuilder();
        String orderId ;
        if(null!=params.get("order_id")){
            orderId = (String) params.get("order_id");
        }else{
            // A missing order_id is sent as an empty value, and the server decides how to answer.
            orderId = "";
        }
        url.append("city_code=" ).append(cityCode).append("&wx_app_id=" ).append(wxAppId).append("&ykt_id=" ).append(yktId).append("&ykt_union_id=" ).append(yktUnionId).append("&ccm_open_id=" ).append(ccmOpenId).append("&order_id=").append(orderId);
        CCMHttpEngine.getInstance().sendRequest(CCMConstants.UrlConstant.URL_ORDER_DETAIL_CGI,
                appendCommonParams(url).toString(), new CCMHttpEngine.BLCallbackListener() {
                    @Override
                    public void onBLCallbackSuccess(int reqId, JSONObject data) {
                        LogUtil.d(logTag, "sendVerify onBLCallbackSuccess data="
                                + data.toString());
                        JSONObject rspData = data.optJSONObject("rsp_data");
                        LogUtil.d(logTag, "rsp_data=" + rspData.toString());
                        int resultCode = rspData.optInt("result_code");
                        LogUtil.d(logTag, "result_code=" + resultCode);
                    }
                    @Override
                    public boolean onBLCallbackFailure(int reqId, JSONObject data) {
                        LogUtil.d(logTag, "sendOpenCheck onBLCallbackFailure data=" + data);
                        return false;
                    }
                });
    }
}
