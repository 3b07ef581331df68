/*
 * Shows a welcome screen chosen by the orgID intent extra. A tap on get-card starts a user
 * registration through InterCommApi, then polls queryRegInfo with the returned txHash. Each poll
 * starts the next one from its own response or error callback. Polling ends when stopQuery turns
 * true: either a response carries a targetTxHash, or the delayed runnable fires six seconds after
 * registration succeeded. On a hit the screen opens CommPayContactActivity with the target org and
 * user ids and finishes. stopQuery, mHandler and runnable are the state shared by the tap handler,
 * both request callbacks and onDestroy.
 */
package com.midanor.hzmetro.metro.intercon.ui;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Lifecycle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.base.BaseConsumer;
import com.midanor.hzmetro.base.SimpleActivity;
import com.midanor.hzmetro.event.FinishEvent;
import com.midanor.hzmetro.metro.bean.RegInfo;
import com.midanor.hzmetro.metro.bean.UserRegInfo;
import com.midanor.hzmetro.metro.intercon.core.InterCommApi;
import com.midanor.hzmetro.util.ToastUtil;
import com.google.gson.Gson;
import com.obneto.iafc.intercon.Model.RequestResultModel;

import io.reactivex.disposables.Disposable;

public class CommAuthActivity extends SimpleActivity {


    @BindView(R.id.imageView2)
    ImageView ivBg;
    @BindView(R.id.textView4)
    TextView tvDesc;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    private String orgId;
    /**
     * Polling stop flag. It is reset to false on each get-card tap and set true by the timeout
     * runnable or by a found targetTxHash. queryRegInfo checks it after every response or error.
     */
    private boolean stopQuery;
    /**
     * Bound to the main looper, so the timeout runnable runs on the UI thread along with the
     * callbacks that read stopQuery.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Polling timeout, posted with a 6000 ms delay once registration returns a txHash. It cancels
     * no request in flight: the running poll finishes, then sees the flag and stops.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            stopQuery = true;
        }
    };

    @SuppressLint("CheckResult")
    @Override
    protected void initData() {
        tvTitle.setText("领卡乘地铁");
        // The intent must carry an orgID extra, because switching on a null String throws
        // NullPointerException. An id not listed below leaves the layout's default image and text.
        orgId = getIntent().getStringExtra("orgID");
        switch (orgId) {
            case "ningbo_metro"://宁波
                ivBg.setImageResource(R.drawable.img_ningbochengcheka);
                tvDesc.setText("欢迎您开通宁波轨道乘车码");
                break;
            case "shanghai_metro"://上海
                ivBg.setImageResource(R.drawable.img_shanghaichengcheka);
                tvDesc.setText("欢迎您开通上海地铁乘车二维码");
                break;
            case "xuzhou_metro"://徐州
                ivBg.setImageResource(R.drawable.img_xuzhouchengcheka);
                tvDesc.setText("欢迎您开通徐州轨道交通乘车码");
                break;
            case "wenzhou_metro"://温州
                ivBg.setImageResource(R.drawable.img_wenzhouchengcheka);
                tvDesc.setText("欢迎您开通温州轨道交通乘车码");
                break;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_nb_get_code;
    }

    public void onEvent(FinishEvent event) {
        finish();
    }

    private void startUserReg() {
        // The request is tied to the lifecycle, so it is disposed at ON_DESTROY and no callback
        // touches views afterwards.
        InterCommApi.getInstance().startUserReg(orgId).compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseConsumer<RequestResultModel>() {
                    @Override
                    public void onNext(RequestResultModel model) {
                        dismissLoading();
                        // Only code 1000 whose data holds a txHash moves on to polling. Empty
                        // data, or data of {"txHash":""}, shows the failure toast instead. Code
                        // 1005 has its own message, and any other code, e.g. 1002, shows the
                        // failure text followed by ":1002".
                        switch (model.getCode()) {
                            case 1000:
                                if (TextUtils.isEmpty(model.getData())) {
                                    ToastUtil.shortShow("授权失败");
                                    return;
                                }
                                UserRegInfo userRegInfo = new Gson().fromJson(model.getData(), UserRegInfo.class);
                                if (userRegInfo == null || TextUtils.isEmpty(userRegInfo.getTxHash())) {
                                    ToastUtil.shortShow("授权失败");
                                    return;
                                }
                                // Loading was dismissed above and is shown again for the whole
                                // polling phase. The timeout is armed before the first poll, so a
                                // fruitless poll loop stops at the first response or error
                                // arriving after six seconds.
                                showLoading(false);
                                mHandler.postDelayed(runnable, 6000);
                                queryRegInfo(userRegInfo.getTxHash());
                                break;
                            case 1005:
                                ToastUtil.shortShow("用户不存在或实名信息不完整");
                                break;
                            default:
                                ToastUtil.shortShow("授权失败:" + model.getCode());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        dismissLoading();
                        ToastUtil.shortShow("授权失败");
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        // The loading indicator appears as soon as the request is subscribed,
                        // before any response.
                        showLoading();
                    }
                });
    }

    /**
     * Polls once and starts the next poll from its own callbacks, so at most one query is in
     * flight at a time. Each call creates a fresh subscription bound to ON_DESTROY.
     */
    private void queryRegInfo(final String txHash) {
        InterCommApi.getInstance().queryRegInfo(txHash, orgId)
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseConsumer<RequestResultModel>() {
                    @Override
                    public void onNext(RequestResultModel model) {
                        if (!TextUtils.isEmpty(model.getData())) {
                            RegInfo regInfo = new Gson().fromJson(model.getData(), RegInfo.class);
                            if (regInfo != null && !TextUtils.isEmpty(regInfo.getTargetTxHash())) {
                                // The flag is set before finish so that the check below takes the
                                // dismiss branch instead of polling again. The pending timeout is
                                // cleared as well.
                                stopQuery = true;
                                removeRunnable();
                                CommPayContactActivity.start(mContext, regInfo.getTargetOrgID(), regInfo.getTargetUserID());
                                finish();
                            }
                        }
                        // Reached both after a hit and when nothing was found. A response without
                        // data or without targetTxHash polls again at once, with no delay between
                        // requests.
                        if (!stopQuery) {
                            queryRegInfo(txHash);
                        } else {
                            dismissLoading();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        // Errors are retried the same way as empty results until the flag stops
                        // polling.
                        if (!stopQuery) {
                            queryRegInfo(txHash);
                        } else {
                            dismissLoading();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the pending timeout so it does not fire after the screen is gone.
        removeRunnable();
    }

    private void removeRunnable() {
        mHandler.removeCallbacks(runnable);
        // With a null token this drops every callback and message on this handler, which already
        // covers the runnable removed above.
        mHandler.removeCallbacksAndMessages(null);
    }

    @OnClick({R.id.iv_back, R.id.tv_get_card})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_get_card:
                // Reset so that a second tap after an earlier timeout can poll again.
                stopQuery = false;
                startUserReg();
                break;
            default:
                break;
        }
    }
}
