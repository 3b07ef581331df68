/*
 * Pairs a view with a presenter for fetching the ride QR code. The presenter's getQRCode takes a
 * token and answers through the view's notSign, getQRCodeSuccess or getQRCodeFail.
 */
package com.midanor.hzmetro.metro.hefei.mvp;

import com.midanor.hzmetro.base.BasePresenter;
import com.midanor.hzmetro.base.BaseView;

public interface HeFeiContract {

  interface View extends BaseView {
    void notSign();

    void getQRCodeSuccess(String metroUid);

    void getQRCodeFail(String errorMsg);

    /**
     * 展示/关闭加载框
     *
     * @param show true: 显示, false: 隐藏
     */
    void showLoadingDialog(boolean show);
  }

  abstract class AbstractPresenter extends BasePresenter {
    public abstract void getQRCode(String mToken);
  }
}
