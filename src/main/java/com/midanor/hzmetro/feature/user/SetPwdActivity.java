/*
 * Sets a password for an account identified by an open id and a phone number taken from the
 * launching intent. The confirm button validates both fields, then setPwd posts the open id, phone
 * and both hashed passwords. The returned user id is saved to preferences and passed to
 * getUseInfo, which stores the profile fields and opens MainActivity. Loading is shown once in
 * setPwd and dismissed after each request terminates.
 */
package com.midanor.hzmetro.feature.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.base.SimpleActivity;
import com.midanor.hzmetro.config.CommonSubscriber;
import com.midanor.hzmetro.config.RxUtil;
import com.midanor.hzmetro.data.bean.UserInfoBean;
import com.midanor.hzmetro.feature.home.MainActivity;
import com.midanor.hzmetro.util.LogUtil;
import com.midanor.hzmetro.util.MySharedPreference;
import com.midanor.hzmetro.util.ToastUtil;
import com.midanor.hzmetro.util.Tools;

import io.reactivex.functions.Action;

public class SetPwdActivity extends SimpleActivity {

    @BindView(R.id.et_pwd)
    EditText etPwd;

    @BindView(R.id.et_confirm_pwd)
    EditText etPwdT;

    /**
     * Both start empty but are overwritten in initData by the intent extras, which are null if the
     * caller did not supply them.
     */
    private String wxOpenId = "";
    private String phone = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_pwd;
    }

    @Override
    protected void initData() {
        tvTitle.setText("设置密码");
        wxOpenId = getIntent().getStringExtra("openId");
        phone = getIntent().getStringExtra("phone");
    }

    /**
     * 设置密码
     */
    private void setPwd() {
        showLoading();
        // Both password fields pass through Tools.SHA512Raw, and the call goes through RxUtil's
        // scheduler and result transformers before subscribing.
        addSubscribe(mApi.regUserWx(phone, wxOpenId,
                Tools.SHA512Raw(etPwd.getText().toString()),
                Tools.SHA512Raw(etPwdT.getText().toString()))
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
                        // Saved under "userid" before the profile request, so it is kept even if
                        // getUseInfo fails.
                        MySharedPreference.save("userid", userId, mContext);
                        LogUtil.e(userId);
                        getUseInfo(userId);
                    }
                }));
    }

    /**
     * Receives the user id returned by setPwd and requests the profile for it.
     */
    private void getUseInfo(String userToken) {
        addSubscribe(mApi.getUserInfo("getUserInfo", userToken)
                .compose(RxUtil.transformScheduler())
                .compose(RxUtil.handleSingleResponse())
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() {
                        dismissLoading();
                    }
                })
                .subscribeWith(new CommonSubscriber<UserInfoBean>(mContext) {
                    @Override
                    public void onNext(UserInfoBean userInfoBean) {

                        // Four profile values are stored; the numeric id becomes a string by
                        // concatenation with "".
                        MySharedPreference.save("userName", userInfoBean.getUserName(), mContext);
                        MySharedPreference.save("name", userInfoBean.getNickName(), mContext);
                        MySharedPreference.save("photo", userInfoBean.getAvatar(), mContext);
                        MySharedPreference.save("uid", "" + userInfoBean.getId(), mContext);

                        Intent intent = new Intent(mContext, MainActivity.class);
                        // MainActivity is started without flags, and this screen is finished.
                        startActivity(intent);
                        finish();
                    }
                }));
    }


    @OnClick(R.id.tv_sure)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                // Checks run in this order: both fields non-empty, the first at least 6
                // characters, then both equal. There is no upper length limit here.
                if (TextUtils.isEmpty(etPwd.getText()) || TextUtils.isEmpty(etPwdT.getText())) {
                    ToastUtil.shortShow(getString(R.string.enter_your_password));
                    return;
                }
                if (etPwd.getText().length() < 6) {
                    ToastUtil.shortShow("密码不能少于6位");
                    return;
                }
                if (!etPwd.getText().toString().equals(etPwdT.getText().toString())) {
                    ToastUtil.shortShow("俩次密码输入不一致");
                    return;
                }
                setPwd();
                break;
        }
    }
}
