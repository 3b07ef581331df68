/*
 * Drives the phone-binding screen in three steps. First it requests a code for the entered phone
 * and starts a 60-second resend countdown. Then it checks phone, code and the WeChat openId. Last,
 * it either hands off to password setup or fetches the profile and opens MainActivity. Each
 * network call is registered with addSubscribe and shows the loading indicator until it ends.
 * wxOpenId, read once from the intent, is the state that the check and the hand-off share.
 */
package com.midanor.hzmetro.feature.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.base.SimpleActivity;
import com.midanor.hzmetro.config.CommonSubscriber;
import com.midanor.hzmetro.config.RxUtil;
import com.midanor.hzmetro.data.bean.UserInfoBean;
import com.midanor.hzmetro.feature.home.MainActivity;
import com.midanor.hzmetro.util.MySharedPreference;
import com.midanor.hzmetro.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

import java.util.concurrent.TimeUnit;

/**
 * Binds a phone number to a WeChat sign-in that has no account yet (WXEntryActivity passes the
 * openId): the phone gets a code, the code is checked with the openId. A phone that already has an
 * account comes back with its user id and is signed in; a new one goes on to SetPwdActivity.
 */
public class BindMobileActivity extends SimpleActivity {

    EditText etPhone;
    EditText etCode;
    Button btCode;

    /**
     * Null when the intent carries no "openId" extra; it is still sent with checkPhone and passed
     * on to SetPwdActivity.
     */
    private String wxOpenId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_mobile;
    }

    @Override
    protected void initData() {
        tvTitle.setText("绑定手机号");
        wxOpenId = getIntent().getStringExtra("openId");
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        btCode = findViewById(R.id.bt_code);
        // Both buttons share onClick, which branches on the view id.
        btCode.setOnClickListener(this::onClick);
        findViewById(R.id.bt_next).setOnClickListener(this::onClick);
    }

    /**
     * Both actions read the phone first, and an empty phone only shows a toast and sends nothing.
     * Next also needs a non-empty code. Only emptiness is checked; the phone's format is not
     * checked here.
     */
    public void onClick(View v) {
        String phone = etPhone.getText().toString();
        switch (v.getId()) {
            case R.id.bt_code:
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.shortShow(getString(R.string.enter_your_phone_number));
                } else {
                    getCode(phone);
                }
                break;
            case R.id.bt_next:
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.shortShow(getString(R.string.enter_your_phone_number));
                } else if (TextUtils.isEmpty(etCode.getText())) {
                    ToastUtil.shortShow(getString(R.string.enter_verification_code));
                } else {
                    checkPhone(phone, etCode.getText().toString());
                }
                break;
        }
    }

    /**
     * onNext ignores the payload, and the countdown starts in onComplete, so it runs only when the
     * request stream completes rather than errors.
     */
    private void getCode(String phone) {
        showLoading();
        addSubscribe(mApi.phoneCheckCode(phone)
                .compose(RxUtil.transformScheduler())
                .compose(RxUtil.handleResult())
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() {
                        dismissLoading();
                    }
                })
                .subscribeWith(new CommonSubscriber<Object>(mContext) {
                    @Override
                    public void onNext(Object o) {
                    }

                    @Override
                    public void onComplete() {
                        ToastUtil.shortShow("发送成功");
                        countDown();
                    }
                }));
    }

    @SuppressLint("SetTextI18n")
    private void countDown() {
        // Disabling the button keeps a second code request from going out while the countdown
        // runs.
        btCode.setEnabled(false);
        // interval emits 0, 1, 2 and so on one second apart, starting at once, and take(61) keeps
        // ticks 0 to 60. Tick n shows 60 - n seconds left, so tick 15 reads "45S 重新获取". Tick 60
        // restores the send label and re-enables the button.
        addSubscribe(Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(61)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(second -> {
                    if (second == 60) {
                        btCode.setText(getString(R.string.send_code));
                        btCode.setEnabled(true);
                    } else {
                        btCode.setText((60 - second) + "S 重新获取");
                    }
                }));
    }

    /**
     * The returned string picks the branch. TextUtils.isEmpty treats null and "" alike, and both
     * send the user to SetPwdActivity with openId and phone. Any other value is the user id and
     * signs the user in.
     */
    private void checkPhone(String phone, String code) {
        showLoading();
        addSubscribe(mApi.checkPhone(phone, code, wxOpenId)
                .compose(RxUtil.transformScheduler())
                .compose(RxUtil.handleResult())
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() {
                        dismissLoading();
                    }
                })
                .subscribeWith(new CommonSubscriber<String>(mContext) {
                    @Override
                    public void onNext(String userId) {
                        if (TextUtils.isEmpty(userId)) {
                            Intent intent = new Intent(mContext, SetPwdActivity.class);
                            intent.putExtra("openId", wxOpenId);
                            intent.putExtra("phone", phone);
                            startActivity(intent);
                            // Finishing here keeps Back on SetPwdActivity from returning to this
                            // screen.
                            finish();
                        } else {
                            // The id is saved under "userid", the key AuthInterceptor sends as the
                            // token header, before it is passed on to getUseInfo.
                            MySharedPreference.save("userid", userId, mContext);
                            getUseInfo(userId);
                        }
                    }
                }));
    }

    /**
     * Fetches the profile with the new id and caches the phone (userName), nickname, avatar and
     * numeric id; EditNameActivity later reads "name". MainActivity opens only from onNext, so if
     * this call fails the screen stays open with "userid" already saved.
     */
    private void getUseInfo(String userToken) {
        addSubscribe(mApi.getUserInfo("getUserInfo", userToken)
                .compose(RxUtil.transformScheduler())
                .compose(RxUtil.handleSingleResponse())
                .subscribeWith(new CommonSubscriber<UserInfoBean>(mContext) {
                    @Override
                    public void onNext(UserInfoBean userInfoBean) {
                        MySharedPreference.save("userName", userInfoBean.getUserName(), mContext);
                        MySharedPreference.save("name", userInfoBean.getNickName(), mContext);
                        MySharedPreference.save("photo", userInfoBean.getAvatar(), mContext);
                        // The int id is stored as text, so 42 is saved as "42".
                        MySharedPreference.save("uid", "" + userInfoBean.getId(), mContext);
                        startActivity(new Intent(mContext, MainActivity.class));
                        finish();
                    }
                }));
    }
}
