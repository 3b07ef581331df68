/*
 * Estimates the offset between the device clock and the server clock, and keeps refreshing it
 * while the QR code may still be on screen. checkTime starts a request unless a chain is already
 * running. sendTimeCheckRequest stores the client send time and posts the card id together with
 * the previous round trip's timestamps. On reply it stores the server and client times and the
 * computed offset, writes the offset in whole seconds into the user's card certificate, and
 * repeats after the server's poll interval. The static requesting flag and lastRequestTime are
 * shared across calls and threads, and together they keep one chain alive and decide when it ends.
 */
package com.tencent.txccm.appsdk.business.logic;

import android.content.Context;

import com.tencent.txccm.appsdk.base.utils.CcmHttpEngine;
import com.tencent.txccm.appsdk.base.utils.CommonUtils;
import com.tencent.txccm.appsdk.base.utils.LogUtils;
import com.tencent.txccm.appsdk.base.utils.SpUtils;
import com.tencent.txccm.appsdk.business.BusinessConstants;
import com.tencent.txccm.appsdk.business.CertStore;
import com.tencent.txccm.appsdk.business.model.CardCertInfo;

import java.net.URLEncoder;

import org.json.JSONObject;

public class TimeCheckLogic extends BaseLogic {
    private static final String TAG = "f";
    /**
     * True from the start of a request chain until a reply or error ends it; while it is set,
     * checkTime does not start another request.
     */
    private static boolean requesting = false;
    /**
     * Time of the latest checkTime call; the polling chain stops once this is older than the QR
     * code show time.
     */
    private static long lastRequestTime = 0;


    /**
     * Builds the form body: the URL-encoded JSON under req_data, followed by caller appended
     * verbatim; if encoding throws, the body is just req_data= plus caller.
     */
    private static String buildRequestParams(final Context context, String caller){
        // time_record: clientLastReqTime|serverLastRecvTime|serverLastSendTime|clientLastRecvTime|timeCheckLastOffset
        StringBuilder params = new StringBuilder("req_data=");
        JSONObject data = new JSONObject();
        try {

            String cardId = SpUtils.getString(context, "txccm_user", "spkey_ccm_open_id", "");
            data.putOpt("card_id", cardId);
            data.putOpt("timestamp",String.valueOf(System.currentTimeMillis()));

            // sendTimeCheckRequest stores the new request time before calling this, so this reads
            // the time of the request now being built.
            long clientLastReqTime = SpUtils.getLong(context, "spct_time_check", "spkey_client_last_req_time", 0);

            long time1 = SpUtils.getLong(context, "spct_time_check", "spkey_server_last_recv_time", 0);
            long time2Median = SpUtils.getLong(context, "spct_time_check", "spkey_server_last_send_time", 0);
            long time3 = SpUtils.getLong(context, "spct_time_check", "spkey_client_last_recv_time",0);
            long offset = SpUtils.getLong(context, "spct_time_check", "spkey_time_check_last_offset", 0);

            // The record is sent only after a round trip has stored all three reply-side times;
            // before that the JSON carries only card_id and timestamp.
            if (time1 > 0 && time2Median > 0 && time3 > 0){
                StringBuilder timeRecord = new StringBuilder();
                timeRecord.append(clientLastReqTime).append("|");
                timeRecord.append(time1).append("|");
                timeRecord.append(time2Median).append("|");
                timeRecord.append(time3).append("|");
                timeRecord.append(offset);
                data.putOpt("time_record", timeRecord.toString());
            }

            params.append(URLEncoder.encode(data.toString(),"utf-8"));
        } catch (Exception e) {

        }
        params.append(caller);

        return params.toString();
    }


    public static void checkTime(Context context, String caller, String unionId){
        // Updated even while a chain is running, so repeated calls extend how long the existing
        // chain keeps polling.
        lastRequestTime = System.currentTimeMillis();
        if ( requesting ){
            return;
        }

        sendTimeCheckRequest(context,caller, unionId);
    }

    private static void sendTimeCheckRequest(final Context context, final String caller, final String unionId){
        requesting = true;

        final Long requestTime = System.currentTimeMillis();
        SpUtils.putLong(context, "spct_time_check", "spkey_client_last_req_time", requestTime);
        CcmHttpEngine.getInstance().sendPostRequest(BusinessConstants.ConfigStrings.TIME_CHECK_URL, buildRequestParams(context, caller), new CcmHttpEngine.ResponseCallback() {
            @Override
            public void onSuccess(int ret, JSONObject data) {
                LogUtils.logDebug(TAG, "sendTimeCheckRequest onBLCallbackSuccess data=" + data.toString());

                boolean stopped = true;
                JSONObject rspData = data.optJSONObject("rsp_data");
                if ( rspData != null ){
                    try {
                        Long recvTime = System.currentTimeMillis();
                        SpUtils.putLong(context, "spct_time_check", "spkey_client_last_recv_time", recvTime);

                        String strTime2 = rspData.optString("time2");
                        String strPoll = rspData.optString("poll");
                        String strTime3 = rspData.optString("time3");
                        // A missing or non-numeric time2, time3 or poll throws here; the catch
                        // below leaves stopped true, so the chain ends and no new offset is saved.
                        Long time2 = Long.parseLong(strTime2);
                        Long time3 = Long.parseLong(strTime3);
                        SpUtils.putLong(context, "spct_time_check", "spkey_server_last_recv_time", time2);
                        SpUtils.putLong(context, "spct_time_check", "spkey_server_last_send_time", time3);

                        int poll = Integer.parseInt(strPoll);
                        // Poll is in seconds; zero or negative falls back to 5, giving a 5000 ms
                        // delay.
                        if (poll <= 0) poll = 5;
                        final int delayMillis = poll*1000;
                        // estimated offset between server and client clocks
                        long offset = (time2 - requestTime + (time3 - recvTime))/2;
                        SpUtils.putLong(context, "spct_time_check", "spkey_time_check_last_offset", offset);

                        CertStore.getInstance().init(context, unionId, CommonUtils.getUuid(context));
                        CardCertInfo cardCert = CertStore.getInstance().getCardCert(unionId);
                        if (cardCert != null){
                            // Integer division truncates toward zero: 2500 ms becomes 2, -2500 ms
                            // becomes -2, and the 500 ms above becomes 0.
                            int offsetSecond = (int)(offset / 1000);
                            LogUtils.logDebug(TAG, "sendTimeCheckRequest offset ="+offset);
                            LogUtils.logDebug(TAG, "sendTimeCheckRequest offsetSecond ="+offsetSecond);
                            LogUtils.logDebug(TAG, "time1L ="+String.valueOf(requestTime));
                            // The certificate is saved only when the whole-second offset changes.
                            if(cardCert.getTimeoffset() != offsetSecond){
                                cardCert.setTimeoffset(offsetSecond);
                                CertStore.getInstance().saveCardCert(cardCert, unionId);
                            }

                            int qrcodeShowTime = cardCert.getQrcodeShowTime();
                            if (qrcodeShowTime == 0){
                                qrcodeShowTime = 60;
                            }
                            long curTime = System.currentTimeMillis();
                            // Polling continues only while the last checkTime call is at most the
                            // show time old; with the 60-second default, 60 seconds qualifies and
                            // 61 does not.
                            if (curTime - lastRequestTime <= qrcodeShowTime*1000){
                                stopped = false;
                                // Each further poll runs on a new thread that sleeps for the poll
                                // delay; requesting stays true meanwhile, so checkTime only
                                // refreshes lastRequestTime.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(delayMillis);
                                        } catch (InterruptedException e) {
                                        }
                                        sendTimeCheckRequest(context, caller, unionId);
                                    }
                                }).start();
                            }
                        }
                    }catch (Exception e){
                        LogUtils.logError(TAG, e, "sendTimeCheckRequest ");
                    }
                }

                // Clears the flag when the reply had no rsp_data, parsing failed, no card
                // certificate exists for unionId, or the show time has passed.
                if (stopped){
                    requesting = false;
                }
            }
            @Override
            public boolean onError(int i, JSONObject jsonObject) {
                LogUtils.logDebug(TAG, "sendTimeCheckRequest onBLCallbackFailure data="+jsonObject);
                // A failed request ends the chain so that the next checkTime can start a new one.
                requesting = false;
                return false;
            }
        });
    }
}
