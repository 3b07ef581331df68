/*
 * Lets the user bind or unbind a WeChat account. onResume fetches the current state into type,
 * which decides what tapping the name label does: -1 shows an error toast, 0 sends an
 * authorization request through the Tencent SDK and closes the screen, and any other value asks
 * for confirmation before unbinding. When launched with isBind 1, initData sends the binding
 * request at once using the openId extra. The bind and unbind requests show loading, dismiss it
 * after termination, and close the screen on success.
 */
package com.midanor.hzmetro.feature.user;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.base.SimpleActivity;
import com.midanor.hzmetro.bean.ThirdStateBean;
import com.midanor.hzmetro.config.CommonSubscriber;
import com.midanor.hzmetro.config.RxUtil;
import com.midanor.hzmetro.util.LogUtil;
import com.midanor.hzmetro.util.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.functions.Action;

public class ThirdPartActivity extends SimpleActivity {

    @BindView(R.id.tv_name)
    TextView tvName;
    private IWXAPI wxApi;

    /**
     * Stays -1 until the state request succeeds, then holds getWxState.
     */
    private int type = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_third_part;
    }

    @Override
    protected void initData() {
        // Defaults to 0 when the extra is absent, so binding starts here only when the caller
        // passes 1.
        int isBind = getIntent().getIntExtra("isBind", 0);
        tvTitle.setText("第三方解绑/绑定");
        // The API object is created and registered with the same app id string before any request
        // is sent.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == -1) {
                    ToastUtil.shortShow("数据获取失败");
                } else if (type == 0) {
                    if (!wxApi.isWXAppInstalled()) {
                        ToastUtil.shortShow("您还未安装微信客户端");
                        return;
                    }
                    SendAuth.Req req = new SendAuth.Req();
                    // The scope asks for user-info access, and the state string tags this request
                    // so a response handler can recognise it.
                    req.scope = "snsapi_userinfo";
                    req.state = "hzmetro_wx_bind";
                    wxApi.sendReq(req);
                    LogUtil.e("微信登录");
                    // The screen closes right after the request is sent, without waiting for a
                    // result here.
                    finish();
                } else {
                    showConfirmDialog();
                }
            }
        });

        if (isBind == 1) {
            String wxOpenId = getIntent().getStringExtra("openId");
            wxBinding(wxOpenId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so type and the label are refreshed each time the screen returns
        // to the foreground.
        addSubscribe(mApi.wxState(token)
                .compose(RxUtil.transformScheduler())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<ThirdStateBean>(mContext) {
                    @Override
                    public void onNext(ThirdStateBean thirdStateBean) {
                        type = thirdStateBean.getWxState();
                        // 0 shows the bind label; any other value shows the unbind label.
                        if (thirdStateBean.getWxState() == 0) {
                            tvName.setText("微信绑定");
                        } else {
                            tvName.setText("微信解绑");
                        }
                    }
                }));
    }

    private void wxBinding(String wxOpenId) {
        showLoading();
        // The binding request sends the inherited token together with the open id received from
        // the intent.
        addSubscribe(mApi.wxBinding(token, wxOpenId)
                .compose(RxUtil.transformScheduler())
                .compose(RxUtil.handleResult())
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        dismissLoading();
                    }
                })
                .subscribeWith(new CommonSubscriber<Object>(mContext) {
                    @Override
                    public void onNext(Object o) {
                        // On success the label flips to unbind before the screen finishes.
                        ToastUtil.shortShow("微信绑定成功");
                        tvName.setText("微信解绑");
                        finish();
                    }
                }));
    }

    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Only the positive button calls wxUnbind; the negative button has no listener and just
        // dismisses the dialog.
        builder.setMessage("确定解绑微信")
                .setPositiveButton("解绑", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        wxUnbind();
                    }
                })
                .setNegativeButton("不解绑", null);
        builder.setCancelable(true);

        builder.create();
        builder.show();
    }

    /**
     * Sends the unbind request with only the token; on success it resets the label and finishes.
     */
    private void wxUnbind() {
        showLoading();
        addSubscribe(mApi.wxRelieve(token)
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
                        ToastUtil.shortShow("解绑成功");
                        tvName.setText("微信绑定");
                        finish();
                    }
                }));
    }
}
