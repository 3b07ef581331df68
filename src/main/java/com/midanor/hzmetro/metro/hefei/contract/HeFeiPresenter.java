/*
 * Loads the HeFei metro QR payload for a token and sends the outcome to the view. fetchQrCode
 * calls getQrCode. handleServerError then turns each response status into data or an ApiException,
 * and handleOpenCard chooses between the no-card state and showing the UID. The subscription is
 * bound to the supplied lifecycle provider.
 */
package com.midanor.hzmetro.metro.hefei.contract;

import android.arch.lifecycle.Lifecycle;
import android.text.TextUtils;

import com.midanor.hzmetro.MetroApplication;
import com.midanor.hzmetro.config.ApiException;
import com.midanor.hzmetro.config.ErrorHandlingSubscriber;
import com.midanor.hzmetro.config.HttpResponse;
import com.midanor.hzmetro.config.RxUtil;
import com.midanor.hzmetro.data.ApiClient;
import com.midanor.hzmetro.metro.hefei.api.HeFeiApiService;
import com.midanor.hzmetro.metro.hefei.bean.OpenCardBean;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;
import io.reactivex.functions.Function;

public class HeFeiPresenter extends HeFeiContract.Presenter {
    private HeFeiContract.View view;
    private LifecycleProvider<Lifecycle.Event> lifecycleProvider;

    public HeFeiPresenter(HeFeiContract.View view, LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        this.view = view;
        this.lifecycleProvider = lifecycleProvider;
    }

    public void fetchQrCode(String token) {
        // The request runs on the io scheduler and results arrive on the main thread;
        // bindUntilEvent ends the stream at ON_DESTROY so view callbacks stop once the screen is
        // destroyed.
        ApiClient.createService(HeFeiApiService.class)
                .getQrCode(token)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<HttpResponse<OpenCardBean>, Flowable<OpenCardBean>>() {
                    @Override
                    public Flowable<OpenCardBean> apply(HttpResponse<OpenCardBean> response) throws Exception {
                        return handleServerError(response);
                    }
                })
                .compose(lifecycleProvider.<OpenCardBean>bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new ErrorHandlingSubscriber<OpenCardBean>(MetroApplication.getInstance()) {
                    @Override
                    public void onNext(OpenCardBean bean) {
                        handleOpenCard(bean);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Lets the base subscriber handle the throwable first, then tells the view
                        // about the error with an empty message.
                        super.onError(t);
                        if (view != null) {
                            view.showError("");
                        }
                    }
                });
    }

    private Flowable<OpenCardBean> handleServerError(HttpResponse<OpenCardBean> response) throws Exception {
        // Status 0 is success; -20 and every other status except -1001 become ApiException errors,
        // so they reach onError rather than onNext.
        if (response.getStatus() == 0) {
            return RxUtil.createData(response.getData());
        } else if (response.getStatus() == -20) {
            return Flowable.error(new ApiException("登录过期", response.getStatus()));
        } else if (response.getStatus() == -1001) {
            //未绑卡异常
            OpenCardBean openCardBean = new OpenCardBean("-1");
            // Status -1001 is not treated as an error: a bean built from "-1" is emitted so onNext
            // runs and handleOpenCard reports that no card is bound.
            return Flowable.just(openCardBean);
        }
        return Flowable.error(new ApiException(response.getMsg(), response.getStatus()));
    }

    private void handleOpenCard(OpenCardBean bean) {
        if (view == null || bean == null) return;

        // TextUtils.equals is null-safe, so a bean whose metroUid is null falls through to
        // showMetroUid(null).
        if (TextUtils.equals("-1", bean.getMetroUid())) {
            view.onNoCardBound();
        } else {
            view.showMetroUid(bean.getMetroUid());
        }
    }
}
