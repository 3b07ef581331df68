/*
 * Callbacks for refreshing the QR code, showing errors or messages, and tap notices.
 */
package com.midanor.hzmetro.metro.weixin;

public interface WxListener {

	void refreshQrCode(boolean forceRefresh);

	void showError(String errorMessage);

	void showMessage(String ret_msg);
	/**
	 * 刷卡通知
	 */
	void onTravelPush(String scan_type, String station_name);
}
