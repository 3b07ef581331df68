/*
 * View contract for the Weixin presenter: a loading indicator, the rendered QR bitmap, and a
 * notice that card registration returned.
 */
package com.midanor.hzmetro.metro.weixin.mvp;

import android.graphics.Bitmap;

import com.midanor.hzmetro.base.BaseView;

public interface WxContract {

    interface View extends BaseView {
        void showLoadingDialog(boolean state);
        void getWxQRCodeSuccess(Bitmap url);
        void getWXCardReturn();
    }

}
