/*
 * Turns Weixin push broadcasts into WxCCMListener calls, picking the callback from the "cmd" extra
 * and, for "business_push", from the "ret_code" extra. Commands and codes not listed here are
 * dropped without any call.
 */
package com.midanor.hzmetro.metro.weixin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.midanor.hzmetro.util.LogUtil;

public class WxReceiver extends BroadcastReceiver {

    /**
     * Set only by the one-argument constructor; onReceive calls it without a null check for each
     * recognised command.
     */
    private WxCCMListener ccmListener;

    public WxReceiver() {
    }

    public WxReceiver(@NonNull WxCCMListener listener){
        this.ccmListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // TextUtils.equals accepts null, so a broadcast without "cmd" matches no branch and is
        // ignored.
        String push_type = intent.getStringExtra("cmd");
        if (TextUtils.equals(push_type, "refresh_qrcode")) {
            // The two refresh commands differ only in the force flag passed to the listener.
            ccmListener.refreshQRCode(false);
        }else if(TextUtils.equals(push_type, "force_refresh_qrcode")){
            ccmListener.refreshQRCode(true);
        }else if(TextUtils.equals(push_type, "travel_push")){
            String action_id = intent.getStringExtra("action_id");
            String scan_type = intent.getStringExtra("scan_type");
            String station_name = intent.getStringExtra("station_name");
            // action_id is only logged; it is not passed on to the listener.
            LogUtil.d("action_id="+action_id+"&scan_type="+scan_type+"&station_name="+station_name);
            ccmListener.travelPush(scan_type, station_name);
        }else if(TextUtils.equals(push_type, "business_push")){
            // A missing ret_code defaults to 0, which matches no branch. 100002 leads to repay,
            // while 100012, 100013 and 100014 all lead to the same supplement callback, each
            // carrying ret_msg.
            int ret_code = intent.getIntExtra("ret_code", 0);
            if(ret_code == 100002){
                //补款申请
                final String ret_msg = intent.getStringExtra("ret_msg");
                ccmListener.startRepayProcess(ret_msg);
            }else if(ret_code == 100012){
                final String ret_msg = intent.getStringExtra("ret_msg");
                ccmListener.startSupplementProcess(ret_msg);
            }else if(ret_code == 100013){
                final String ret_msg = intent.getStringExtra("ret_msg");
                ccmListener.startSupplementProcess(ret_msg);
            }else if(ret_code == 100014){
                final String ret_msg = intent.getStringExtra("ret_msg");
                ccmListener.startSupplementProcess(ret_msg);
            }
        }
    }
}
