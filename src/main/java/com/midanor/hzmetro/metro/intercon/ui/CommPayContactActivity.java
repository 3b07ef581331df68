/*
 * Lets the user sign the payment contract for a target organisation reached from CommAuthActivity.
 * start puts the target org and user ids into the intent. initData reads them back, and initTools
 * picks a card type number and a BaseQRCodeTools singleton for that org. Tapping authorize calls
 * setPayContact on that tool. On result code "1000" the screen finishes, first opening the QR code
 * screen only for the card type that isInside accepts.
 */
package com.midanor.hzmetro.metro.intercon.ui;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.base.BaseConsumer;
import com.midanor.hzmetro.base.SimpleActivity;
import com.midanor.hzmetro.event.FinishEvent;
import com.midanor.hzmetro.metro.intercon.bsae.BaseQRCodeTools;
import com.midanor.hzmetro.metro.ningbo.tools.NingBoTools;
import com.midanor.hzmetro.metro.shanghai.tools.ShangHaiTools;
import com.midanor.hzmetro.metro.wenzhou.tools.WenZhouTools;
import com.midanor.hzmetro.metro.xuzhou.toola.XuZhouTools;
import com.midanor.hzmetro.util.ToastUtil;
import com.obneto.iafc.intercon.Model.ResultInterconModel;

import io.reactivex.disposables.Disposable;

public class CommPayContactActivity extends SimpleActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;

    private String targetOrgID;
    private String targetUserID;

    /**
     * Set by initTools from the org id; stays 0 for an unlisted id.
     */
    private int cardType;
    /**
     * getPayList needs this to be non-null, and only the four org ids listed in initTools set it.
     */
    private BaseQRCodeTools mBaseQRCodeTools;

    public static void start(Context context, String targetOrgID, String targetUserID) {
        Intent starter = new Intent(context, CommPayContactActivity.class);
        starter.putExtra("targetOrgID", targetOrgID);
        starter.putExtra("targetUserID", targetUserID);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_authorize;
    }

    public void onEvent(FinishEvent event) {
        finish();
    }

    @Override
    protected void initData() {
        tvTitle.setText("开通乘车");
        targetOrgID = getIntent().getStringExtra("targetOrgID");
        targetUserID = getIntent().getStringExtra("targetUserID");
        initTools();
    }

    private void initTools() {
        // A null targetOrgID extra throws NullPointerException in this String switch.
        switch (targetOrgID) {
            case "ningbo_metro":
                cardType = 4;
                mBaseQRCodeTools = NingBoTools.INSTANCE;
                break;
            case "shanghai_metro":
                cardType = 2;
                mBaseQRCodeTools = ShangHaiTools.INSTANCE;
                break;
            case "xuzhou_metro":
                cardType = 9;
                mBaseQRCodeTools = XuZhouTools.INSTANCE;
                break;
            case "wenzhou_metro":
                cardType = 6;
                mBaseQRCodeTools = WenZhouTools.INSTANCE;
                break;
            default:
                break;
        }
    }

    /**
     * True only for card type 4, which initTools assigns to ningbo_metro.
     */
    private boolean isInside() {
        return cardType == 4;
    }

    private void getPayList(final String targetOrgID, final String targetUserID) {
        // The loading indicator shows on subscribe and is dismissed on any result or error.
        mBaseQRCodeTools.setPayContact(mContext, targetOrgID, targetUserID)
                .subscribe(new BaseConsumer<ResultInterconModel>() {
                    @Override
                    public void onNext(ResultInterconModel model) {
                        dismissLoading();
                        // Result codes are compared as strings here. Any other value, such as
                        // "1001", gives the failure toast and keeps the screen open for another
                        // try.
                        if (model.getCode().equals("1000")) {
                            // For the other orgs the screen just finishes after signing; only the
                            // isInside case opens the QR code directly.
                            if (isInside()) {
                                mBaseQRCodeTools.goQRCode(mContext, targetOrgID, targetUserID);
                            }
                            finish();
                        } else {
                            ToastUtil.shortShow("签约失败");
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        showLoading();
                        super.onSubscribe(disposable);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        dismissLoading();
                        ToastUtil.shortShow("签约失败");
                    }
                });
    }

    @OnClick({R.id.iv_back, R.id.iv_go_authorize})
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_go_authorize:
                getPayList(targetOrgID, targetUserID);
                break;
            default:
                break;
        }
    }
}
