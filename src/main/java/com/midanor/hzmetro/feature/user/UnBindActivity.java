/*
 * Lets the stored user request an unbind verification code and enter it. initData reads the phone
 * number saved under "userName" and shows it masked. Tapping the code button calls wxRelieveCode
 * through the shared Rx pipeline. Only when that stream completes does a 60-second countdown
 * start, which disables and relabels the button each second. Tapping the unbind button goes on to
 * checkCode only when the code field is non-empty.
 */
package com.midanor.hzmetro.feature.user;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.base.SimpleActivity;
import com.midanor.hzmetro.config.CommonSubscriber;
import com.midanor.hzmetro.config.RxUtil;
import com.midanor.hzmetro.util.MySharedPreference;
import com.midanor.hzmetro.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class UnBindActivity extends SimpleActivity {

    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_get_code)
    TextView sendCode;
    @BindView(R.id.et_code)
    EditText etCode;
    /**
     * Set once in initData from shared preferences and reused as the argument of every code
     * request.
     */
    private String phone;

    @SuppressLint("SetTextI18n")
    @Override
    protected void initData() {
        tvTitle.setText("解绑");
        // Falls back to an empty string when nothing is stored under "userName".
        phone = MySharedPreference.get("userName", "", mContext);
        // Mask the middle four digits of the phone number
        tvPhone.setText(getString(R.string.current_phone_number) + "：" + phone.substring(0, 3) + "****" + phone.substring(7));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_un_bind;
    }

    /**
     * Shows the loading indicator before subscribing. doAfterTerminate hides it again whether the
     * request completes or fails. The subscription is registered through addSubscribe.
     */
    private void getCode() {
        showLoading();
        addSubscribe(mApi.wxRelieveCode(phone)
                .compose(RxUtil.transformScheduler())
                .compose(RxUtil.handleResult())
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        dismissLoading();
                    }
                }).subscribeWith(new CommonSubscriber<Object>(mContext) {
                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onComplete() {
                        ToastUtil.shortShow("发送成功");
                        cuntDown();
                    }
                })
        );
    }

    /**
     * interval(0, 1s) emits 0, 1, 2, … starting immediately, and take(61) stops after the emission
     * of 60. map turns tick n into 60 - n, so the button shows 60, 59, … down to 0. For example,
     * tick 0 shows "60S 重新获取", and tick 60 maps to 0, which re-enables the button.
     */
    private void cuntDown() {
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(61)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) {
                        return 60 - aLong;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Hands the disposable to the same addSubscribe registry that getCode uses
                        // for its request.
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        countdown(aLong);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        // Restores the button once more after the last tick, which was already 0.
                        countdown(0L);

                    }
                });
    }

    @SuppressLint("SetTextI18n")
    private void countdown(Long aLong) {
        // Zero is the only value that re-enables the button. Every positive value keeps it
        // disabled, so the user cannot request a new code while the count runs.
        if (aLong == 0) {
            sendCode.setText(getString(R.string.send_code));
            sendCode.setEnabled(true);
        } else {
            sendCode.setText(aLong + "S 重新获取");
            sendCode.setEnabled(false);
        }
    }

    @OnClick({R.id.tv_get_code, R.id.tv_unbind})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_code:
                getCode();
                break;
            case R.id.tv_unbind:
                // An empty code field stops here with a prompt. Any text at all is passed on to
                // checkCode without further checks.
                if (TextUtils.isEmpty(etCode.getText())) {
                    ToastUtil.shortShow(getString(R.string.enter_verification_code));
                    return;
                } else {
                    checkCode();
                }
                break;
            default:
                break;
        }
    }

    private void checkCode() {

    }

}
