/*
 * Estimates the offset between the client clock and the server clock from four timestamps: client
 * send, server receive, server send and client receive. startTimeCheck refreshes the last call
 * time and starts at most one polling loop, guarded by the shared checking flag. Each round stores
 * its timestamps in shared preferences, computes the offset, and writes it in seconds to the card
 * certificate. The loop reschedules itself on a new thread after the poll interval the server
 * returns. It stops when a request fails, the response cannot be parsed, no certificate exists, or
 * no call has arrived within the QR code show time.
 */
package com.tencent.txccm.appsdk.business.logic;

import android.content.Context;

import com.tencent.txccm.appsdk.base.utils.CCMHttpEngine;
import com.tencent.txccm.appsdk.base.utils.LogUtil;
import com.tencent.txccm.appsdk.base.utils.SharePreferencesUtils;
import com.tencent.txccm.appsdk.base.utils.Utils;
import com.tencent.txccm.appsdk.business.CCMConstants;
import com.tencent.txccm.appsdk.business.TxccmCore;
import com.tencent.txccm.appsdk.business.model.CardCertInfo;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 服务器 -- 客户端 时间校准同步
 */
public class TimeCheck extends BaseLogic {
    private static final String TAG = "h";
    /**
     * True while a polling loop is running, so repeated startTimeCheck calls do not start parallel
     * loops.
     */
    private static volatile boolean checking = false;
    /**
     * Refreshed on every startTimeCheck call; each round compares it with the show time to decide
     * whether to keep polling.
     */
    private static volatile long lastCallTime;

    /**
     * Builds "req_data=" followed by the URL-encoded JSON, then appends session unchanged; if
     * building or encoding the JSON throws, the body may lack the JSON but still ends with
     * session.
     */
    private static String buildReqData(Context context, String session) {
        StringBuilder stringBuilder = new StringBuilder("req_data=");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("card_id",
                    SharePreferencesUtils.getSPString(context, "txccm_user", "spkey_ccm_open_id", ""));
            jsonObject.putOpt("timestamp", String.valueOf(System.currentTimeMillis()));

            long time1 = SharePreferencesUtils.getSPLong(context, "spct_time_check", "spkey_client_last_req_time", 0);
            long time2 = SharePreferencesUtils.getSPLong(context, "spct_time_check", "spkey_server_last_recv_time", 0);
            long time3 = SharePreferencesUtils.getSPLong(context, "spct_time_check", "spkey_server_last_send_time", 0);
            long time4 = SharePreferencesUtils.getSPLong(context, "spct_time_check", "spkey_client_last_recv_time", 0);
            long offset = SharePreferencesUtils.getSPLong(context, "spct_time_check", "spkey_time_check_last_offset", 0);
            // time_record is sent only once a previous round has stored all three reply
            // timestamps.
            if (time2 > 0 && time3 > 0 && time4 > 0) {
                String time_record = time1 + "|" + time2 + "|" + time3 + "|" + time4 + "|" + offset;
                jsonObject.putOpt("time_record", time_record);
            }
            String data = jsonObject.toString();
            stringBuilder.append(URLEncoder.encode(data, "utf-8"));
        } catch (Exception e) {
        }
        stringBuilder.append(session);
        return stringBuilder.toString();
    }

    /**
     * 开始访问
     */
    public static void startTimeCheck(final Context context, final String session, final String cardId) {
        // The lock lets only one caller flip checking from false to true; later callers only
        // refresh lastCallTime, which extends the running loop.
        synchronized (TimeCheck.class) {
            lastCallTime = System.currentTimeMillis();
            if (checking) {
                return;
            }
            checking = true;
        }
        sendTimeCheckRequest(context, session, cardId);
    }

    /**
     * 访问服务器
     */
    private static void sendTimeCheckRequest(final Context context, final String session, final String cardId) {
        // Set here as well because rounds started by the poll thread call this method directly,
        // bypassing startTimeCheck.
        checking = true;
        final Long time1L = System.currentTimeMillis();
        SharePreferencesUtils.saveSPLong(context, "spct_time_check", "spkey_client_last_req_time", time1L);
        CCMHttpEngine.getInstance().sendRequest(CCMConstants.UrlConstant.URL_CHECK_TIME_CGI, buildReqData(context, session), new CCMHttpEngine.BLCallbackListener() {
            @Override
            public void onBLCallbackSuccess(int reqType, JSONObject data) {
                LogUtil.d(TAG, "sendTimeCheckRequest onBLCallbackSuccess data=" + data.toString());
                JSONObject rsp_data = data.optJSONObject("rsp_data");
                if (rsp_data != null) {
                    try {
                        Long time4L = System.currentTimeMillis();
                        SharePreferencesUtils.saveSPLong(context, "spct_time_check", "spkey_client_last_recv_time", time4L);
                        String time2 = rsp_data.optString("time2");
                        String poll = rsp_data.optString("poll");
                        String time3 = rsp_data.optString("time3");
                        Long time2L = Long.parseLong(time2);
                        Long time3L = Long.parseLong(time3);

                        SharePreferencesUtils.saveSPLong(context, "spct_time_check", "spkey_server_last_recv_time", time2L);
                        SharePreferencesUtils.saveSPLong(context, "spct_time_check", "spkey_server_last_send_time", time3L);

                        // poll is in seconds and zero or negative falls back to 5, so "0" gives
                        // 5000 ms; a non-numeric value throws, is logged at 135 and ends the loop
                        // at 138.
                        int pollT = Integer.parseInt(poll);
                        if (pollT <= 0) {
                            pollT = 5;
                        }
                        final int pollIntervalMs = pollT * 1000;

                        // 客户端与服务器的时间偏移 ((t2 - t1) + (t3 - t4)) / 2
                        long offset = (time2L - time1L + time3L - time4L) / 2;
                        // Example: t1=1000, t2=1600, t3=1700, t4=1300 gives (600 + 400) / 2 = 500,
                        // so the server is 500 ms ahead.
                        SharePreferencesUtils.saveSPLong(context, "spct_time_check", "spkey_time_check_last_offset", offset);
                        // The core is initialised before the certificate is read.
                        TxccmCore.getInstance().init(context, cardId, Utils.getDeviceId(context));
                        CardCertInfo cardCert = TxccmCore.getInstance().getCardCert(cardId);
                        if (cardCert != null) {
                            // Integer division truncates toward zero: 1999 ms becomes 1 and -1500
                            // ms becomes -1.
                            int offsetInt = (int) (offset / 1000);
                            LogUtil.d(TAG, "sendTimeCheckRequest offset =" + offset);
                            LogUtil.d(TAG, "sendTimeCheckRequest offsetSecond =" + offsetInt);
                            LogUtil.d(TAG, "time1L =" + String.valueOf(time1L));
                            // The certificate is saved only when the offset in whole seconds
                            // changes.
                            if (cardCert.getTimeoffset() != offsetInt) {
                                cardCert.setTimeoffset(offsetInt);
                                TxccmCore.getInstance().saveCardCert(cardCert, cardId);
                            }
                            // Show time is in seconds and 0 means 60, giving 60000 ms.
                            int showTime = cardCert.getQrcodeShowTime();
                            if (showTime == 0) {
                                showTime = 60;
                            }
                            showTime = showTime * 1000;
                            // checking is cleared under the same lock startTimeCheck uses. A
                            // concurrent caller therefore either refreshes lastCallTime before
                            // this test or sees checking false and starts a new loop.
                            synchronized (TimeCheck.class) {
                                if (System.currentTimeMillis() - lastCallTime > showTime) {
                                    checking = false;
                                    return;
                                }
                            }
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // An interrupt is ignored, and the next request is sent
                                        // early.
                                        Thread.sleep(pollIntervalMs);
                                    } catch (InterruptedException e) {
                                    }
                                    sendTimeCheckRequest(context, session, cardId);
                                }
                            }).start();
                            return;
                        }

                    } catch (Exception e) {
                        LogUtil.e(TAG, e, "sendTimeCheckRequest ");
                    }
                }
                // Reached when rsp_data is missing, parsing throws, or no certificate exists; any
                // of these ends the loop.
                checking = false;
            }

            @Override
            public boolean onBLCallbackFailure(int code, JSONObject data) {
                LogUtil.d(TAG, "sendTimeCheckRequest onBLCallbackFailure data=" + data);
                // A failed request ends the loop; the next startTimeCheck call starts a new one.
                checking = false;
                return false;
            }
        });
    }

}
