/*
 * Screen that starts opening a card for the signed-in user. Tapping tv_get_card calls openCard,
 * which sends userAuth with the session token and the inside uid. On success the returned user id
 * is saved under "wz_uid" and WenZhouGetSignActivity replaces this screen. A -1002 status instead
 * becomes an UnAuthException carrying an identifier, which onError shows in a dialog with part of
 * the number masked.
 */
package com.midanor.hzmetro.metro.wenzhou.ui;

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
import com.midanor.hzmetro.metro.inside.mvp.PaymentContract;
import com.midanor.hzmetro.metro.wenzhou.bean.UserAuthBean;
import com.midanor.hzmetro.metro.wenzhou.service.WenZhouService;
import com.midanor.hzmetro.util.MySharedPreference;
import com.midanor.hzmetro.util.ToastUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class WenZhouGetCodeActivity extends SimpleActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    private WenZhouService mService;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wenzhou_get_code;
    }

    @Override
    protected void initData() {
        mService = ServiceGenerator.createService(WenZhouService.class);
        tvTitle.setText("领卡乘地铁");
    }

    /**
     * Runs on each click, so every tap sends a new request.
     */
    private void openCard() {
        addSubscribe(mService.userAuth(token, PaymentContract.AbstractPresenter.getInsideUid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<HttpResponse<UserAuthBean>, Flowable<UserAuthBean>>() {
                    @Override
                    public Flowable<UserAuthBean> apply(HttpResponse<UserAuthBean> resultApiHttpResponse) {
                        // Status 0 passes the data on, -20 becomes a login-expired ApiException,
                        // -1002 becomes an UnAuthException, and any other status becomes an
                        // ApiException with the server's message.
                        if (resultApiHttpResponse.getStatus() == 0) {
                            return RxUtil.createData(resultApiHttpResponse.getData());
                        } else if (resultApiHttpResponse.getStatus() == -20) {//登录过期
                            return Flowable.error(new ApiException("登录过期", resultApiHttpResponse.getStatus()));
                        } else if (resultApiHttpResponse.getStatus() == -1002) {
                            // The UID from the response data is stored as the exception's phone,
                            // which onError later passes to showUnAuthDialog.
                            UnAuthException unAuthException = new UnAuthException(resultApiHttpResponse.getMsg(), resultApiHttpResponse.getStatus());
                            unAuthException.setPhone(resultApiHttpResponse.getData().getUID());
                            return Flowable.error(unAuthException);
                        } else {
                            return Flowable.error(new ApiException(resultApiHttpResponse.getMsg(), resultApiHttpResponse.getStatus()));
                        }
                    }
                }).subscribeWith(new CommonSubscriber<UserAuthBean>(mContext) {
                    @Override
                    public void onNext(UserAuthBean mMetroCardCode) {
                        // Only a non-empty user id is saved and moves the flow on; a null result
                        // or empty id leaves the user on this screen with no message.
                        if (mMetroCardCode != null) {
                            String uid = mMetroCardCode.getUserId();
                            if (!TextUtils.isEmpty(uid)) {
                                MySharedPreference.save("wz_uid", uid);
                                getDataSuccess();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // UnAuthException gets a toast and a dialog here; every other error goes
                        // to CommonSubscriber's own handling.
                        if (t instanceof UnAuthException) {
                            if (!TextUtils.isEmpty(t.getMessage())) {
                                ToastUtil.shortShow(t.getMessage());
                            }
                            String userId = ((UnAuthException) t).getPhone();
                            // With no identifier in the exception, the dialog is skipped and only
                            // the toast appears.
                            if (!TextUtils.isEmpty(userId)) {
                                showUnAuthDialog(userId);
                            }
                        } else {
                            super.onError(t);
                        }
                    }
                }));
    }

    /**
     * The regex masks the middle four digits of each eleven-digit match: "12345678901" becomes
     * "123****8901", and text with no such match is shown unchanged.
     */
    private void showUnAuthDialog(String alipayId) {
        String alipayPhone = String.format("当前支付宝账号已与%s绑定，无法重复绑定，请切换登录账号",
                alipayId.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        new AlertDialog.Builder(this)
                .setMessage(alipayPhone)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    // The button does nothing beyond the dialog's default dismissal.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Calling finish after startActivity means pressing back on the next screen skips this one.
     */
    private void getDataSuccess() {
        startActivity(WenZhouGetSignActivity.class);
        finish();
    }

    @OnClick({R.id.iv_back, R.id.tv_get_card})
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_get_card) {
            openCard();
        }
    }

}
