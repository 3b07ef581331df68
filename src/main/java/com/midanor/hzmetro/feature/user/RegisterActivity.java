/*
 * Drives a phone-number registration screen: the user requests an SMS code, enters a password
 * twice and ticks an agreement box before the account is created. initView and onClick read
 * mBinding and mViewModel, so they assume bindView has already run. A successful code request
 * starts a 60-second countdown, and each remaining-millisecond value is pushed into the binding.
 * Registration chains account creation into a user-info fetch and returns to MainActivity when
 * that chain completes. onDestroy disposes the subscriptions and cancels the timer.
 */
package com.midanor.hzmetro.feature.user;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.WebActivity;
import com.midanor.hzmetro.base.InitActivity;
import com.midanor.hzmetro.data.bean.UserInfoBean;
import com.midanor.hzmetro.databinding.NewActivityRegisterBinding;
import com.midanor.hzmetro.feature.home.MainActivity;
import com.midanor.hzmetro.util.LocaleUtil;
import com.midanor.hzmetro.util.Tools;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.subscribers.DisposableSubscriber;

public class RegisterActivity extends InitActivity {

    NewActivityRegisterBinding mBinding;
    UserViewModel mViewModel;
    /**
     * Mirrors the agreement checkbox; register is only attempted while this is true.
     */
    private boolean check = false;
    /**
     * Created in initView and started after each successful code request; cancelled in onDestroy.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Holds the latest register chain so onDestroy can dispose it; stays null until register is
     * first called.
     */
    private Disposable mDisposable;
    /**
     * Collects every send-code subscription, since the button can be tapped repeatedly; all are
     * disposed together in onDestroy.
     */
    private final CompositeDisposable mCodeDisposables = new CompositeDisposable();
    /**
     * Set by validatePassword only when every check passes, then hashed in register.
     */
    private String mPassword;

    @Override
    protected void bindView() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.new_activity_register);
        mViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // firstGet starts true and is set false after the first successful code request, so the
        // layout can tell the two states apart.
        mBinding.setFirstGet(true);

        // 60000 ms total with 1000 ms ticks gives about one update per second, e.g. 59000, 58000,
        // and so on, each written to the binding's count.
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mBinding.setCount(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Writing 0 lets the layout treat the countdown as ended.
                mBinding.setCount(0L);
            }
        };

        ((CheckBox) findViewById(R.id.check)).setOnCheckedChangeListener((compoundButton, b) -> check = b);

        TextView toggleUrl = (TextView) findViewById(R.id.url);
        SpannableString spanUrl = new SpannableString(getString(R.string.i_agree_to_the_terms));

        // In a Chinese locale only characters 3 to 12 are coloured (the end index 13 is
        // exclusive); in other languages the whole string is coloured.
        if (TextUtils.equals(LocaleUtil.getUserLocale(this).getLanguage(), "zh")) {
            spanUrl.setSpan(new ForegroundColorSpan(Color.BLUE), 3, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spanUrl.setSpan(new ForegroundColorSpan(Color.BLUE), 0, spanUrl.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spanUrl.setSpan(new ForegroundColorSpan(Color.BLUE), 3, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        toggleUrl.setText(spanUrl);
    }

    /**
     * Dispatches on view id: the back icon closes the screen, and the other ids send a code,
     * register, or open the agreement page.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_l:
                finish();
                break;
            case R.id.btn_code:
                // An empty phone number stops here with a toast, before any request is made.
                if (TextUtils.isEmpty(mBinding.etPhone.getText().toString())) {
                    Toast.makeText(this, getString(R.string.enter_your_phone_number), Toast.LENGTH_SHORT).show();
                    return;
                }
                sendVerifyCode(mBinding.etPhone.getText().toString());
                break;
            case R.id.btn_register:
                // Checks run in this order: code present, then the password rules, then the
                // agreement box; the first failure shows its toast and stops.
                if (TextUtils.isEmpty(mBinding.etCode.getText())) {
                    Toast.makeText(this, getString(R.string.enter_verification_code), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (validatePassword()) {
                    if (check) {
                        register();
                    } else {
                        Toast.makeText(this, "请同意服务", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.url:
                // WebActivity receives the title and URL under keys read from the p_title and
                // p_url string resources.
                Bundle bundle = new Bundle();
                Intent intent = new Intent(this, WebActivity.class);
                bundle.putString(getString(R.string.p_title), "服务");
                bundle.putString(getString(R.string.p_url), "https://static.example/h5/privacy.html");

                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    /**
     * Returns false with a toast at the first failed rule: password present, length 6 to 14
     * inclusive, confirmation present, both equal. For example, "abc12" (5 chars) fails on length,
     * and "abc123" with "abc124" fails on equality.
     */
    private boolean validatePassword() {
        String pass1 = mBinding.pass1.getText().toString();
        String pass2 = mBinding.pass2.getText().toString();

        if (TextUtils.isEmpty(pass1)) {
            Toast.makeText(this, getString(R.string.enter_your_password), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (pass1.length() > 14 || pass1.length() < 6) {
            Toast.makeText(this, "请输入6-14位的有效密码", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(pass2)) {
            Toast.makeText(this, "请输入确认密码", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!pass1.equals(pass2)) {
            Toast.makeText(this, "请输入相同的密码", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Only reached when every rule passes, and register is only called after this returns
        // true.
        mPassword = pass1;
        return true;
    }

    private void sendVerifyCode(String phone) {
        // The dialog is dismissed in both callbacks, so either outcome clears it.
        showProgressDialog();
        mCodeDisposables.add(mViewModel.sendRegVerifyCode(phone)
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        dismissProgressDialog();
                        // On success the layout leaves its first-get state and the countdown
                        // begins.
                        mBinding.setFirstGet(false);
                        mCountDownTimer.start();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        Toast.makeText(RegisterActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    private void register() {
        showProgressDialog();

        // Sends the phone, the password passed through Tools.SHA512Raw, and the code. Each value
        // emitted by register triggers the success toast and is then passed to getUserInfo.
        mDisposable = mViewModel.register(mBinding.etPhone.getText().toString(),
                Tools.SHA512Raw(mPassword),
                mBinding.etCode.getText().toString())
                .doOnNext(s -> Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show())
                .flatMap(s -> mViewModel.getUserInfo(s))
                .subscribeWith(new DisposableSubscriber<UserInfoBean>() {
                    @Override
                    public void onNext(UserInfoBean userInfoBean) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        // An error from either the register step or the user-info step ends up
                        // here.
                        dismissProgressDialog();
                        Toast.makeText(RegisterActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        // Navigation happens on completion of the whole chain, not per emitted
                        // item.
                        dismissProgressDialog();
                        Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                        // CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity in
                        // the task and removes the activities above it; finish then closes this
                        // screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mDisposable is still null if the register button never reached register.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        mCodeDisposables.dispose();
        // Cancelling stops any further tick from writing to the binding after destruction.
        mCountDownTimer.cancel();
    }
}
