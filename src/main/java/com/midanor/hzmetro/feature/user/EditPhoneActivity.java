/*
 * Runs the phone-change form. The send button requests a code for the entered number and then
 * starts a 60-second countdown on the button. The confirm button sends number and code through
 * EditInfoViewModel.modifyPhone and closes the screen on success. Both requests show the progress
 * dialog and show the error message as a toast on failure. Both requests and the countdown live in
 * one CompositeDisposable, and clearing it in onDestroy stops all three.
 */
package com.midanor.hzmetro.feature.user;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.base.AActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableCompletableObserver;

import java.util.concurrent.TimeUnit;

/**
 * Changes the account's phone number: the new number gets a code, then number and code are sent.
 */
public class EditPhoneActivity extends AActivity {

    EditInfoViewModel mViewModel;
    CompositeDisposable mDisposable;
    EditText etPhone;
    EditText etCode;
    Button btCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout2Title(R.layout.activity_edit_phone, "修改手机号", 1, "");
        mViewModel = ViewModelProviders.of(this).get(EditInfoViewModel.class);
        mDisposable = new CompositeDisposable();
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        btCode = findViewById(R.id.bt_code);
        // Only an empty field is refused; the number is sent exactly as typed, without trimming.
        btCode.setOnClickListener(v -> {
            if ("".equals(etPhone.getText().toString())) {
                showToast(getString(R.string.enter_your_phone_number));
            } else {
                sendCode(etPhone.getText().toString());
            }
        });
        // Confirming does not require that a code was requested first; it checks only that both
        // fields are non-empty.
        findViewById(R.id.btn_sure).setOnClickListener(v -> {
            if ("".equals(etPhone.getText().toString())) {
                showToast(getString(R.string.enter_your_phone_number));
            } else if ("".equals(etCode.getText().toString())) {
                showToast(getString(R.string.enter_verification_code));
            } else {
                modifyPhone(etPhone.getText().toString(), etCode.getText().toString());
            }
        });
    }

    /**
     * The countdown starts only in onComplete, so a failed send leaves the button usable for
     * another try.
     */
    private void sendCode(String phone) {
        showProgressDialog();
        mDisposable.add(mViewModel.sendModifyPhoneVerifyCode(phone)
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        dismissProgressDialog();
                        countDown();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        Toast.makeText(EditPhoneActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    private void countDown() {
        // setClickable(false) blocks taps without changing the button's enabled state; the last
        // tick makes it clickable again.
        btCode.setClickable(false);
        // Ticks run from 0 to 60, one second apart. Tick n shows 60 - n seconds left, so tick 0
        // reads "60s后重新获取" and tick 59 reads "1s后重新获取". Tick 60 restores the send label.
        mDisposable.add(Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(61)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(second -> {
                    if (second == 60) {
                        btCode.setText(getString(R.string.send_code));
                        btCode.setClickable(true);
                    } else {
                        btCode.setText((60 - second) + "s后重新获取");
                    }
                }));
    }

    /**
     * On success the screen only closes; this method writes nothing to the local cache.
     */
    private void modifyPhone(String phone, String code) {
        showProgressDialog();
        mDisposable.add(mViewModel.modifyPhone(phone, code)
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        dismissProgressDialog();
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        Toast.makeText(EditPhoneActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing also stops a running countdown, which would otherwise keep setting text on the
        // destroyed screen's button.
        mDisposable.clear();
    }
}
