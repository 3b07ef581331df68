/*
 * Defines the screen the QR presenter drives: showing a QR bitmap, toggling loading, and a
 * post-registration theme callback.
 */
package com.midanor.hzmetro.metro.weixin.qrcode;

import android.graphics.Bitmap;

import com.midanor.hzmetro.base.BaseView;

public interface WxQrContract {

    interface WxQrView extends BaseView {
        void showQrCode(Bitmap qrCode);
        void setLoading(boolean loading);
        void isTranslucentTheme();
    }
}
