/*
 * Requests the ride QR code for a token and routes the reply to the view. The HTTP call runs on
 * the io scheduler, and its status code is turned into either a bean or an error. The subscription
 * is tied to the lifecycle so it ends at ON_DESTROY. Status -1001 becomes a bean holding "-1",
 * which onNext reports through notSign. Every error, whether from a non-zero status or from the
 * call itself, ends in getQRCodeFail.
 */
package com.midanor.hzmetro.metro.hefei.mvp;

import android.arch.lifecycle.Lifecycle;
import android.text.TextUtils;

import com.midanor.hzmetro.MetroApplication;
import com.midanor.hzmetro.config.ApiException;
import com.midanor.hzmetro.config.CommonSubscriber;
import com.midanor.hzmetro.config.HttpResponse;
import com.midanor.hzmetro.config.RxUtil;
import com.midanor.hzmetro.data.ServiceGenerator;
import com.midanor.hzmetro.metro.hefei.bean.OpenCardBean;
import com.midanor.hzmetro.metro.hefei.service.HeFeiService;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class HeFeiPresenter extends HeFeiContract.AbstractPresenter {
  private HeFeiContract.View mView;
  private LifecycleProvider<Lifecycle.Event> lifecycleProvider;

  /**
   * The view may be null, so every callback checks mView before using it.
   */
  public HeFeiPresenter(HeFeiContract.View view, LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
    mView = view;
    this.lifecycleProvider = lifecycleProvider;
  }

  @Override
  public void getQRCode(String mToken) {
    HeFeiService service = ServiceGenerator.createService(HeFeiService.class);
    service.getQRCode(mToken)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .flatMap(new Function<HttpResponse<OpenCardBean>, Flowable<OpenCardBean>>() {
          @Override
          public Flowable<OpenCardBean> apply(HttpResponse<OpenCardBean> listHttpResponse) throws Exception {
            // Status 0 passes the data on. Status -20 becomes an ApiException with a fixed
            // message. Status -1001 becomes a sentinel bean instead of an error, so it reaches
            // onNext. Any other status becomes an ApiException that keeps the server's message.
            if (listHttpResponse.getStatus() == 0) {
              return RxUtil.createData(listHttpResponse.getData());
            } else if (listHttpResponse.getStatus() == -20) {
              return Flowable.error(new ApiException("登录过期", listHttpResponse.getStatus()));
            } else if (listHttpResponse.getStatus() == -1001) {
              return Flowable.just(new OpenCardBean("-1"));
            } else {
              return Flowable.error(new ApiException(listHttpResponse.getMsg(), listHttpResponse.getStatus()));
            }
          }
        })
        .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
        .subscribe(new CommonSubscriber<OpenCardBean>(MetroApplication.getInstance()) {
          @Override
          public void onError(Throwable e) {
            // The base subscriber handles the error first. The view is then told to show its
            // failure state with an empty message.
            super.onError(e);
            if (mView != null) {
              mView.getQRCodeFail("");
            }
          }

          @Override
          public void onNext(OpenCardBean openCardBean) {
            if (mView != null && openCardBean != null) {
              // Matches the "-1" sentinel created for status -1001. Any other uid, including null
              // or an empty string, goes to getQRCodeSuccess.
              if (TextUtils.equals("-1", openCardBean.getMetroUid())) {
                mView.notSign();
              } else {
                mView.getQRCodeSuccess(openCardBean.getMetroUid());
              }
            }
          }
        });
  }
}
