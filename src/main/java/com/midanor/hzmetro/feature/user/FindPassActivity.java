/*
 * Resets a forgotten password by phone number and then opens the main screen. The code button
 * requests a reset verification code; on success a one-second timer counts second down and
 * messages handle, which updates the button. The next button validates the code and passwords and
 * calls resetPassword. The user id it emits goes to getUserInfo, and a successful profile load
 * opens MainActivity. All requests share one CompositeDisposable, which onDestroy releases
 * together with the timer and any queued messages.
 */
package com.midanor.hzmetro.feature.user;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.base.AActivity;
import com.midanor.hzmetro.data.bean.UserInfoBean;
import com.midanor.hzmetro.feature.home.MainActivity;
import com.midanor.hzmetro.util.Tools;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class FindPassActivity extends AActivity {
    UserViewModel mViewModel;

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.bt_code)
    Button btCode;
    @BindView(R.id.pass1)
    EditText pass1;
    @BindView(R.id.pass2)
    EditText pass2;


    CompositeDisposable mDisposable;

    String phone = "";
    String userid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pass);
        ButterKnife.bind(this);
        mViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        mDisposable = new CompositeDisposable();
        // The starting intent must carry extras; its phone extra fills in the phone field.
        etPhone.setText(getIntent().getExtras().getString("phone"));
    }

    @OnClick({R.id.bt_code, R.id.bt_next, R.id.iv_remove,
            R.id.iv_remove_newpass, R.id.iv_remove_oldpass})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_code:
                if (etPhone.getText().toString().equals("")) {
                    showToast(getString(R.string.enter_your_phone_number));
                } else {
                    sendResetVerifyCode();
                    phone = etPhone.getText().toString();
                }
                break;
            case R.id.bt_next:
                if ("".equals(etCode.getText().toString())) {
                    showToast(getString(R.string.enter_verification_code));
                } else if ("".equals(pass1.getText().toString())) {
                    showToast(getString(R.string.enter_your_password));
                } else if (pass1.getText().toString().length() > 14 || pass1.getText().toString().length() < 6) {
                    showToast("请输入6-14位的有效密码");
                } else if ("".equals(pass2.getText().toString())) {
                    showToast("请输入确认密码");
                } else if (!Objects.equals(pass1.getText().toString(), pass2.getText().toString())) {
                    showToast("新密码和确认密码不一致，请重新输入");
                } else {
                    resetPassword();
                }
                break;
            case R.id.iv_remove:
                etPhone.setText("");
                break;
            case R.id.iv_remove_newpass:
                pass1.setText("");
                break;
            case R.id.iv_remove_oldpass:
                pass2.setText("");
                break;
            default:
                break;
        }
    }

    private void sendResetVerifyCode() {
        showProgressDialog();
        mDisposable.add(mViewModel.sendResetVerifyCode(etPhone.getText().toString())
                .subscribeWith(new DisposableCompletableObserver() {

                    @Override
                    public void onComplete() {
                        dismissProgressDialog();

                        // The timer runs on its own thread, so it only changes second and sends a
                        // message; handle updates the button on the thread it was created on.
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Starting from 60, the first tick shows 59s. At tick 60 second
                                // reaches 0 and the button is enabled again. Tick 61 takes it to
                                // -1, which resets it to 60 and cancels the timer.
                                second--;
                                if (second < 0) {
                                    second = 60;
                                    timer.cancel();
                                } else {
                                    handle.sendMessage(new Message());
                                }
                            }
                        }, 0, 1000);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        Toast.makeText(FindPassActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }));
    }

    private Timer timer;
    /**
     * Seconds left in the countdown; 60 is both the starting value and the value restored when the
     * timer stops.
     */
    private int second = 60;
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (second <= 0) {
                btCode.setText("发送验证码");
                btCode.setClickable(true);
            } else {
                btCode.setText(second + "s后重新获取");
                btCode.setClickable(false);
            }
        }
    };

    private void resetPassword() {
        showProgressDialog();
        // The new password is sent as the result of Tools.SHA512Raw, not as the typed text.
        mDisposable.add(mViewModel.resetPassword(etPhone.getText().toString(), Tools.SHA512Raw(pass1.getText().toString()),
                etCode.getText().toString()).subscribeWith(new DisposableSubscriber<String>() {

                    // Once a user id arrives, getUserInfo manages the progress dialog, so
                    // onComplete closes it only when no id came.
                    boolean gotId;

                    @Override
                    public void onNext(String s) {
                        userid = s;
                        gotId = true;
                        getUserInfo();
                    }

                    @Override
                    public void onComplete() {
                        if (!gotId) {
                            dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        Toast.makeText(FindPassActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    private void getUserInfo() {
        showProgressDialog();
        mDisposable.add(mViewModel.getUserInfo(userid)
                .subscribeWith(new DisposableSubscriber<UserInfoBean>() {
                    @Override
                    public void onNext(UserInfoBean userInfoBean) {
                        dismissProgressDialog();
                        Intent intent = new Intent(FindPassActivity.this, MainActivity.class);
                        // CLEAR_TOP brings an existing MainActivity to the front and closes any
                        // activities above it in the task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        Toast.makeText(FindPassActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * Cancels the countdown and drops queued messages so nothing touches btCode after destruction,
     * then disposes every pending request.
     */
    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        handle.removeCallbacksAndMessages(null);
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }

}
