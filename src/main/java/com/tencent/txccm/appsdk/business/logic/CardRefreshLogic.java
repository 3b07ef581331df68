/*
 * Keeps the current card's data fresh while a QR code is on screen by polling the refresh endpoint
 * from one background thread. startLoop records a start time and display window, then starts a
 * RefreshLoop thread unless one is already alive. The loop sleeps refreshInterval, calls
 * refreshCardData, and repeats until the window elapses or a stop is requested. Each response can
 * change the interval, save newer card data, trigger a QR refresh or report a travel notice. Start
 * time, interval, window and stop flag are shared between caller threads and the loop, and the
 * stop flag is guarded by lock.
 */
package com.tencent.txccm.appsdk.business.logic;

import android.text.TextUtils;

import com.tencent.txccm.appsdk.CCMTicketCode;
import com.tencent.txccm.appsdk.base.utils.CCMHttpEngine;
import com.tencent.txccm.appsdk.base.utils.DateUtils;
import com.tencent.txccm.appsdk.base.utils.LogUtil;
import com.tencent.txccm.appsdk.base.utils.SharePreferencesUtils;
import com.tencent.txccm.appsdk.base.utils.Utils;
import com.tencent.txccm.appsdk.business.CCMConstants;
import com.tencent.txccm.appsdk.business.TxccmCore;
import com.tencent.txccm.appsdk.business.model.CardCertInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class CardRefreshLogic extends BaseLogic {

    private static final String logTag = "b";
    private static volatile CardRefreshLogic instance;
    /**
     * Epoch milliseconds when the current display window began; the loop compares elapsed time
     * against qrCodeShowTime from here.
     */
    private long refreshStartTime = 0;// Card data update start time
    /**
     * Milliseconds; each successful response overwrites it with the server's delay_time times
     * 1000, so later sleeps follow the server.
     */
    private int refreshInterval = 30 * 1000;// Card data update interval
    /**
     * Seconds; the loop multiplies by 1000 before comparing to elapsed milliseconds.
     */
    private int qrCodeShowTime = 60;// Qr code data update time
    private boolean stopRequested = false;//Flag : A stop request has been received
    /**
     * Lives only for the process; the last reported key is also kept in shared preferences so a
     * repeat is recognized after a restart.
     */
    private Set<String> travelNoticeKeys = Collections.synchronizedSet(new HashSet<String>()); //Cache of reported travel notices (action_id:scan_type)
    private Thread refreshThread;
    /**
     * Guards stopRequested and the stop handshake between startLoop, requestStopLoop and the loop
     * thread.
     */
    private ReentrantLock lock = new ReentrantLock();//concurrent control

    private CardRefreshLogic() {
    }

    /**
     * Double-checked creation; the volatile field makes sure other threads see a fully built
     * instance.
     */
    public static CardRefreshLogic getInstance() {
        if (instance == null) {
            synchronized (CardRefreshLogic.class) {
                if (instance == null) {
                    instance = new CardRefreshLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Sends one refresh request for the current card and applies the asynchronous reply to that
     * same CardCertInfo object.
     */
    private void refreshCardData() {
        StringBuilder urlParams = new StringBuilder(CCMConstants.UrlConstant.URL_REFRESH_LOOP_CGI);
        // With no current card there is nothing to refresh, so no request is sent.
        if (TxccmCore.getInstance().getCurrentCardCertInfo() == null) {
            return;
        }
        final CardCertInfo certInfo = TxccmCore.getInstance().getCurrentCardCertInfo();
        JSONObject data = new JSONObject();
        try {
            // The server compares card_state_time with its own to decide whether to return newer
            // card data.
            data.putOpt("card_id", ccmOpenId);
            data.putOpt("card_state_time", certInfo.getCardStateTime());
        } catch (JSONException e) {
        }
        LogUtil.d(logTag, "doRefresh send data=" + data.toString());
        urlParams.append("req_data=");
        try {
            // The JSON is URL-encoded so its quotes and braces survive as a single query value.
            urlParams.append(URLEncoder.encode(data.toString(), "utf-8" ));
        } catch (UnsupportedEncodingException e) {
        }
        appendCommonParams(urlParams);
        CCMHttpEngine.getInstance().sendRequest(urlParams.toString(),new CCMHttpEngine.BLCallbackListener() {
            @Override
            public void onBLCallbackSuccess(int reqId, JSONObject data) {
                LogUtil.d(logTag, "doRefresh onBLCallbackSuccess data=" + data.toString());
                JSONObject rspData = data.optJSONObject("rsp_data");
                if (rspData != null) {
                    int delayTime = rspData.optInt("delay_time");
                    // delay_time is in seconds, e.g. 10 gives a 10000 ms sleep before the next
                    // poll.
                    refreshInterval = delayTime * 1000;
                    String cardData = rspData.optString("card_data");
                    String cardDataExpireTime = rspData.optString("card_data_expire_time");
                    String cardState = rspData.optString("card_state");
                    String cardStateTime = rspData.optString("card_state_time");
                    // Newer data is applied only when it is present and its state time is strictly
                    // later than the local one, so an equal or older reply leaves the stored card
                    // untouched.
                    if (!TextUtils.isEmpty(cardData) && DateUtils.timeCompare(cardStateTime,
                            certInfo.getCardStateTime()) > 0) {
                        certInfo.setCardStateTime(cardStateTime);
                        certInfo.setCardData(Utils.base64Decode(cardData));
                        certInfo.setCardDataExpireTime(cardDataExpireTime);
                        certInfo.setCardState(cardState);
                        // Persists the updated certificate under the current union id before the
                        // QR code is asked to redraw from it.
                        TxccmCore.getInstance().saveCardCert(certInfo, yktUnionId);
                        sendRefreshQrcode();
                    }
                    //Check if a travel notice needs to be reported
                    String resultCode = rspData.optString("result_code");
                    // Result code "2" marks a travel notice carried in the same reply.
                    if (resultCode.equals("2")) {
                        String travelNoticeKeyFromSP = SharePreferencesUtils.getSPString(CCMTicketCode.getAppContext(), "txccm_travel_notice", "travel_notice_key", "");
                        String curTravelNoticeKey = rspData.optString("action_id") + ":" +
                                rspData.optString("scan_type");
                        // True here means the notice was already seen, either in this process or
                        // as the last saved key; the branch below flips it so only unseen keys are
                        // reported.
                        boolean canReport = TextUtils.isEmpty(curTravelNoticeKey) || travelNoticeKeys.contains(curTravelNoticeKey) || travelNoticeKeyFromSP.equals(curTravelNoticeKey);
                        // For example, key "A1:1" is reported once and added to the set; the next
                        // poll returning "A1:1" is skipped.
                        if (!canReport) {
                            canReport = true;
                            travelNoticeKeys.add(curTravelNoticeKey);
                        } else {
                            canReport = false;
                        }
                        if (canReport) {
                            HashMap<String, String> pushParams = new HashMap<>();
                            pushParams.put("type", resultCode);
                            pushParams.put("action_id", rspData.optString("action_id"));
                            pushParams.put("scan_type",rspData.optString("scan_type"));
                            pushParams.put("station_name", rspData.optString("station_name"));
                            sendTravelPush(pushParams);
                            sendRefreshQrcode();
                            // Saved after pushing, so the stored key is always the most recent one
                            // reported.
                            SharePreferencesUtils.saveSPString(CCMTicketCode.getAppContext(),"txccm_travel_notice" , "travel_notice_key", curTravelNoticeKey);
                        }
                    }
                }
            }
            @Override
            public boolean onBLCallbackFailure(int reqId, JSONObject data) {
                LogUtil.d(logTag, "doRefresh onBLCallbackSuccess data=" + data);
                //Determine if the returned result occurs the qr code data is invalid
                //If you need to update the qr code data, send an update push to the container
                if ("912314003".equals(data.optString("retcode"))) {
                    BaseLogic.sendForceRefreshQrcode();
                    requestStopLoop();
                }
                return false;
            }
        });
    }

    /**
     * Begins or extends a polling window of qrCodeShowTime seconds, using params for the request
     * fields set by initData.
     */
    public void startLoop(HashMap<String, Object> params, int qrCodeShowTime) {
        LogUtil.d(logTag, "startLoopCardData refreshStartTime = " + refreshStartTime);
        // tryLock means a call made while the lock is held by a stop request or the loop's check
        // is dropped, not queued.
        if (lock.tryLock()) {
            try {
                refreshStartTime = System.currentTimeMillis();//Update start time
                this.qrCodeShowTime = qrCodeShowTime;
                stopRequested = false;
                // No activity or callback is passed, since polling reports nothing back to a
                // caller.
                initData(null,  params, null);
                // Only start a thread if it's not running.
                if (refreshThread == null || !refreshThread.isAlive()) {
                    refreshThread = new Thread(new RefreshLoop());
                    refreshThread.start();
                }
            } finally {
                // Make sure to unlock so that we don't cause a deadlock
                lock.unlock();
            }
        }
    }

    /**
     * Blocks until the lock is free so the flag is never lost; the loop sees it only at its next
     * check, after any sleep and request in progress.
     */
    public void requestStopLoop() {
        lock.lock();
        try {
            stopRequested = true;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Poll loop: check the window, check for stop, sleep, refresh, repeat.
     */
    private class RefreshLoop implements Runnable {
        @Override
        public void run() {
            LogUtil.d("", "Thread name :" + Thread.currentThread().getName());
            // With a 60 s window and 30000 ms interval, requests go out near 30 s and 60 s, then
            // the check finds about 60 s elapsed and the loop ends.
            while ((System.currentTimeMillis() - refreshStartTime) < (qrCodeShowTime * 1000)) {
                // If the lock is busy the stop check is skipped for this round and picked up on
                // the next.
                if (lock.tryLock()) {
                    try {
                        if (stopRequested) {
                            // Resetting the shared state lets the next startLoop create a fresh
                            // thread with a clear flag.
                            refreshStartTime = 0L;
                            refreshThread = null;
                            stopRequested = false;
                            return;
                        }
                    } finally {
                        lock.unlock();
                    }

                }
                LogUtil.d(logTag, "Thread name :" + Thread.currentThread().getName()
                        + ",currentTime :" + System.currentTimeMillis() + ",refreshStartTime :"
                        + refreshStartTime + ",refreshInterval:" + refreshInterval
                        + ", qrCodeShowTime : " + qrCodeShowTime);
                try {
                    // Sleeping before the request means the first refresh happens one interval
                    // after the loop starts.
                    Thread.sleep(refreshInterval);
                    refreshCardData();
                } catch (InterruptedException e) {
                    // An interrupt ends the loop; refreshThread keeps pointing at the dead thread,
                    // and startLoop's isAlive check handles that.
                    break;
                }
            }
        }
    }
}
