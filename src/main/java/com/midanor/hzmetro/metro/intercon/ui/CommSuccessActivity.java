/*
 * Abstract success screen shown after a card is opened; each subclass supplies its card type
 * through cardTpye. initData copies the PayParam held by the DataSource singleton, and a tap on
 * go-card sends it to queryPayContactSuccess. If the response is HTTP 200 and its data has a
 * non-empty txHash, the screen stores a CodeParam built from that PayParam in shared preferences.
 * It then starts ProduceCodeActivity with the card type and finishes.
 */
package com.midanor.hzmetro.metro.intercon.ui;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.base.BaseConsumer;
import com.midanor.hzmetro.base.SimpleActivity;
import com.midanor.hzmetro.event.FinishEvent;
import com.midanor.hzmetro.metro.DataSource;
import com.midanor.hzmetro.metro.ProduceCodeActivity;
import com.midanor.hzmetro.metro.bean.CodeParam;
import com.midanor.hzmetro.metro.bean.PayParam;
import com.midanor.hzmetro.metro.intercon.core.InterCommApi;
import com.midanor.hzmetro.util.LogUtil;
import com.midanor.hzmetro.util.MySharedPreference;
import com.obneto.iafc.intercon.Model.RequestResultModel;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CommSuccessActivity extends SimpleActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Copied from DataSource in initData and left null when DataSource holds none. goQRCode reads
     * it, so a go-card tap needs a PayParam to be present.
     */
    PayParam payParam;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_card_success;
    }

    @Override
    protected void initData() {
        tvTitle.setText("开通成功");
        LogUtil.d(getClass().getSimpleName());
        if (DataSource.getInstance().getPayParam() != null){
            payParam = DataSource.getInstance().getPayParam();
        }
    }

    public void onEvent(FinishEvent event) {
        finish();
    }

    private void queryPayContactSuccess(final PayParam param){
        showLoading(false);
        InterCommApi.getInstance().queryPayContactSuccess(CommSuccessActivity.this,param)
                .subscribe(new BaseConsumer<RequestResultModel>(){
                    @Override
                    public void onNext(RequestResultModel model) {
                        dismissLoading();
                        // Only HTTP 200 is examined. For any other status, or when the data lacks
                        // a txHash, loading closes and the screen stays open with no message. For
                        // example, data {"txHash":"ab"} opens the code screen, while {} gives an
                        // empty string from optString and does nothing.
                        if (model.getHttpResponseCode() == 200) {
                            String content = model.getData();
                            try {
                                if (!TextUtils.isEmpty(content)) {
                                    JSONObject contentObject = new JSONObject(content);
                                    String txHash = contentObject.optString("txHash");
                                    if (!TextUtils.isEmpty(txHash)) {
                                        goQRCode();
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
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
                    }
                });
    }

    private void goQRCode(){
        CodeParam codeParam = new CodeParam();
        codeParam.setTargetOrgID(payParam.getTargetOrgID());
        codeParam.setTargetUserID(payParam.getTargetUserID());
        // Saves the target org and user ids from payParam to shared preferences before the code
        // screen starts. This activity finishes right after starting it.
        MySharedPreference.saveCodeParam(codeParam);
        Intent intent = new Intent(this, ProduceCodeActivity.class);
        intent.putExtra("cardType", cardTpye());
        startActivity(intent);
        finish();
    }

    @OnClick({R.id.iv_back, R.id.tv_go_card})
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_go_card:
                queryPayContactSuccess(payParam);
                break;
            default:
                break;
        }
    }

    /**
     * Card type passed as the cardType extra to ProduceCodeActivity; each subclass returns its own
     * value.
     */
    public abstract int cardTpye();
}
