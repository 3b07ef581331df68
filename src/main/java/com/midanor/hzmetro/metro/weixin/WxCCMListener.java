/*
 * Callbacks that WxReceiver invokes to hand each recognised push command to its handler.
 */
package com.midanor.hzmetro.metro.weixin;

public interface WxCCMListener {
    public void refreshQRCode(boolean forceRefresh);
    public void travelPush(String scanType, String stationName);

    public void startRepayProcess(String retMsg);
    public void startSupplementProcess(String retMsg);

}
