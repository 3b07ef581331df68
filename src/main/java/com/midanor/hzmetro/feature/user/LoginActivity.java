/*
 * Drives the sign-in screen: phone-and-password login through UserViewModel, a WeChat
 * authorization request, and links to registration, password recovery and the service terms.
 * bindView creates the WeChat API, the data binding and the view model, which initView and the
 * click handler then rely on. A password login hashes the password and chains the view model's
 * login into a user-info fetch. On the first user result it posts a TokenEvent, picks the next
 * screen from intent data, and finishes only after the InterCommApi SDK init settles, so the
 * progress dialog stays up until then or until the chain fails.
 */
package com.midanor.hzmetro.feature.user;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.WebActivity;
import com.midanor.hzmetro.base.BaseConsumer;
import com.midanor.hzmetro.base.InitActivity;
import com.midanor.hzmetro.data.bean.UserInfoBean;
import com.midanor.hzmetro.databinding.NewActivityLoginBinding;
import com.midanor.hzmetro.event.TokenEvent;
import com.midanor.hzmetro.feature.home.MainActivity;
import com.midanor.hzmetro.metro.ProduceCodeActivity;
import com.midanor.hzmetro.metro.intercon.core.InterCommApi;
import com.midanor.hzmetro.metro.unionpay.UnionPayUtilsKt;
import com.midanor.hzmetro.util.LocaleUtil;
import com.midanor.hzmetro.util.LogUtil;
import com.midanor.hzmetro.util.MySharedPreference;
import com.midanor.hzmetro.util.Tools;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.subscribers.DisposableSubscriber;

import org.reactivestreams.Publisher;

public class LoginActivity extends InitActivity {

    /**
     * Created in bindView; the layout's phone and password fields are read from it when logging
     * in.
     */
    NewActivityLoginBinding mBinding;

    /**
     * Scoped to this activity through ViewModelProviders, so it survives configuration changes
     * along with its saved phone and flags.
     */
    UserViewModel mViewModel;
    private IWXAPI wxapi;

    @Override
    protected void bindView() {
        // The third argument asks the WeChat SDK to check the app signature; the app must be
        // registered before sendReq is used in initView.
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
        mBinding = DataBindingUtil.setContentView(this, R.layout.new_activity_login);
        mViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Prefills the phone field from the view model; initView depends on mBinding and
        // mViewModel having been set in bindView.
        mBinding.setPhoneNumber(mViewModel.getSavedPhone());
        findViewById(R.id.iv_login_wei_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the WeChat client installed, only a short toast is shown and no request
                // is sent.
                if (!wxapi.isWXAppInstalled()) {
                    Toast.makeText(LoginActivity.this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                } else {
                    // Requests user-info scope with a fixed state string; this listener only sends
                    // the request, and nothing in this class receives the reply.
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "hzmetro_wx_login";
                    wxapi.sendReq(req);
                    LogUtil.e("微信登录");
                }

            }
        });

        ((CheckBox)findViewById(R.id.check)).setOnCheckedChangeListener((compoundButton, check) -> this.check = check);

        TextView url = findViewById(R.id.url);
        SpannableString spannableString = new SpannableString(getString(R.string.i_agree_to_the_terms));
        // Highlight only the terms part in Chinese, the whole text otherwise
        if (TextUtils.equals(LocaleUtil.getUserLocale(this).getLanguage(), "zh")) {
            spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), 3, 13, 33);
        } else {
            spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), 0, spannableString.length(), 33);
        }
        url.setText(spannableString);
    }

    /**
     * Mirrors the agreement checkbox; it starts false, so a password login is refused until the
     * user ticks the box.
     */
    private boolean check = false;

    /**
     * Dispatches taps by view id; ids not listed fall through and do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_findpass:
                Intent intent = new Intent(this, FindPassActivity.class);
                // Passes whatever phone text is typed, possibly empty, under the key "phone".
                intent.putExtra("phone", mBinding.etPhone.getText().toString());
                startActivity(intent);
                break;
            case R.id.lay_reg:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.lay_remove_phone:
                mBinding.etPhone.setText("");
                break;
            case R.id.lay_remove_pass:
                mBinding.etPass.setText("");
                break;
            case R.id.bt_login:
                // Phone is checked before password, so with both empty only the phone prompt
                // appears; login runs only when both are non-empty and the agreement is ticked.
                if (TextUtils.isEmpty(mBinding.etPhone.getText())) {
                    Toast.makeText(this, getString(R.string.enter_your_phone_number), Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(mBinding.etPass.getText())) {
                    Toast.makeText(this, getString(R.string.enter_your_password), Toast.LENGTH_SHORT).show();
                    break;
                }
                if (check) {
                    login(mBinding.etPhone.getText().toString(), mBinding.etPass.getText().toString());
                } else {
                    Toast.makeText(this, "请同意服务", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.url:
                // Title and URL go in under keys taken from string resources, so WebActivity must
                // read them with the same resource strings.
                Bundle bundle = new Bundle();
                intent = new Intent(LoginActivity.this, WebActivity.class);
                bundle.putString(getString(R.string.p_title), "服务");
                bundle.putString(getString(R.string.p_url), "https://static.example/h5/privacy.html");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    private Disposable mDisposable;

    private void login(String phone, String password) {
        showProgressDialog();
        // The password goes through Tools.SHA512Raw before it reaches the view model; the string
        // that login emits feeds getUserInfo, so a failure at either step reaches the same
        // onError.
        mDisposable = mViewModel.login(phone, Tools.SHA512Raw(password))
                .flatMap(new Function<String, Publisher<UserInfoBean>>() {
                    @Override
                    public Publisher<UserInfoBean> apply(String s) {
                        return mViewModel.getUserInfo(s);
                    }
                })
                .subscribeWith(new DisposableSubscriber<UserInfoBean>() {
            @Override
            public void onNext(UserInfoBean userInfoBean) {
                // Side effects run before navigation: device info upload, a TokenEvent for other
                // listeners, and clearing the stored "lastCardClick" value.
                UnionPayUtilsKt.postDeviceInfo(LoginActivity.this.getApplicationContext());
                EventBus.getDefault().post(new TokenEvent());
                MySharedPreference.save("lastCardClick", "", getApplicationContext());
                mViewModel.resetIsHuan();
                // When the view model reports it was opened from activity "1", the flag is cleared
                // and no screen is started, so finishing just returns to the previous screen.
                if (mViewModel.isFromActivity("1")) {
                    mViewModel.resetFromActivity();
                } else {
                    // A "type" extra of 1 sends the user to ProduceCodeActivity with cardType 8;
                    // any other value or no extra opens MainActivity.
                    if (getIntent().getIntExtra("type", 0) == 1) {
                        Intent intent = new Intent(LoginActivity.this, ProduceCodeActivity.class);
                        intent.putExtra("cardType", 8);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and drops the
                        // activities above it instead of stacking a new copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                }
                // Every path out of initSdk (a value, an error or completion) calls exit, so the
                // screen closes whether or not the SDK initializes.
                InterCommApi.getInstance().initSdk(getApplicationContext()).subscribe(new BaseConsumer<Boolean>() {
                    @Override
                    public void onNext(Boolean succeed) {
                        exit();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        exit();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        exit();
                    }
                });
            }

            @Override
            public void onError(Throwable t) {
                dismissProgressDialog();
                Toast.makeText(LoginActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }


        });

    }

    private void exit() {
        // The dialog is dismissed before finishing so it is not left attached to a finished
        // activity.
        dismissProgressDialog();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the login chain stops its callbacks from touching views after the activity is
        // gone; it stays null until a login is attempted.
        if (mDisposable != null) mDisposable.dispose();
    }
}
