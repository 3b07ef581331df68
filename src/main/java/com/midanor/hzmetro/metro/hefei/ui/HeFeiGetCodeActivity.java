/*
 * Lets the user claim a card. Tapping tv_get_card calls openCard with the token field and the
 * shared inside uid, and shows a loading indicator until the request ends. Status 0 with a
 * non-empty uid moves on to HeFeiGetSignActivity and closes this screen. Status -1002 means the
 * account is already bound to another phone number, so a toast and a dialog with the masked number
 * appear. Other failures go to the common error handling. mService is created in initData, so
 * openCard works only after initData has run.
 */
package com.midanor.hzmetro.metro.hefei.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.base.SimpleActivity;
import com.midanor.hzmetro.config.ApiException;
import com.midanor.hzmetro.config.CommonSubscriber;
import com.midanor.hzmetro.config.HttpResponse;
import com.midanor.hzmetro.config.RxUtil;
import com.midanor.hzmetro.config.UnAuthException;
import com.midanor.hzmetro.data.ServiceGenerator;
import com.midanor.hzmetro.metro.hefei.bean.OpenCardBean;
import com.midanor.hzmetro.metro.hefei.service.HeFeiService;
import com.midanor.hzmetro.metro.inside.mvp.PaymentContract;
import com.midanor.hzmetro.util.ToastUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 合肥领卡
 */
public class HeFeiGetCodeActivity extends SimpleActivity {

  @BindView(R.id.tv_title)
  TextView tvTitle;

  private HeFeiService mService;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_hefei_get_code;
  }

  @Override
  protected void initData() {
    mService = ServiceGenerator.createService(HeFeiService.class);
    tvTitle.setText("领卡乘地铁");
  }

  private void openCard() {
    showLoading();
    // getInsideUid is a static call on PaymentContract.AbstractPresenter, so the uid comes from
    // shared state rather than from this screen.
    addSubscribe(mService.openCard(token, PaymentContract.AbstractPresenter.getInsideUid())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doFinally(new Action() {
          @Override
          public void run() {
            dismissLoading();
          }
        })
        .flatMap(new Function<HttpResponse<OpenCardBean>, Flowable<OpenCardBean>>() {
          @Override public Flowable<OpenCardBean> apply(HttpResponse<OpenCardBean> listHttpResponse)
              throws Exception {
            if (listHttpResponse.getStatus() == 0) {
              return RxUtil.createData(listHttpResponse.getData());
            } else if (listHttpResponse.getStatus() == -20) {
              return Flowable.error(new ApiException("登录过期", listHttpResponse.getStatus()));
            } else if (listHttpResponse.getStatus() == -1002) {
              UnAuthException e =
                  new UnAuthException(listHttpResponse.getMsg(), listHttpResponse.getStatus());
              e.setPhone(listHttpResponse.getData().getMetroUid());
              return Flowable.error(e);
            } else {
              return Flowable.error(
                  new ApiException(listHttpResponse.getMsg(), listHttpResponse.getStatus()));
            }
          }
        })
        .subscribeWith(new CommonSubscriber<OpenCardBean>(mContext) {
          @Override public void onNext(OpenCardBean openCardBean) {
            // A success whose uid is null or empty leaves the screen as it is and shows no
            // message.
            if (null != openCardBean && !TextUtils.isEmpty(openCardBean.getMetroUid())) {
              getDataSuccess();
            }
          }

          @Override public void onError(Throwable e) {
            // An UnAuthException skips the common handler. Its message is toasted when present,
            // and the dialog opens only when a phone number was attached. Every other error goes
            // to CommonSubscriber.
            if (e instanceof UnAuthException) {
              if (!TextUtils.isEmpty(e.getMessage())) {
                ToastUtil.shortShow(e.getMessage());
              }
              UnAuthException ex = (UnAuthException) e;
              if (!TextUtils.isEmpty(ex.getPhone())) {
                showUnAuthDialog(ex.getPhone());
              }
            } else {
              super.onError(e);
            }
          }
        }));
  }


  /**
   * For example, 12345678901 becomes 123****8901. Text with no run of eleven digits passes through
   * unchanged. The confirm button only closes the dialog.
   */
  private void showUnAuthDialog(String msg) {
    String message = "当前支付宝账号已与" + "%s绑定，无法重复绑定，"
        + "请切换登录账号";
    // mask the middle four digits of the phone number
    message = String.format(message, msg.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
    new AlertDialog.Builder(this).setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
      }
    }).show();
  }

  private void getDataSuccess() {
    startActivity(HeFeiGetSignActivity.class);
    // Finishing here removes this screen, so pressing back on the sign screen does not return to
    // it.
    finish();

  }

  @OnClick({R.id.iv_back, R.id.tv_get_card})
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_back:
        finish();
        break;
      case R.id.tv_get_card:
        openCard();
        break;
    }
  }
}
