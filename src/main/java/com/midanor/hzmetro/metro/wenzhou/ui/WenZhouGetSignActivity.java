/*
 * Screen that starts the ride-payment signing flow. initData prepares the service and the title.
 * The authorize button asks the server for a signing string, and a non-empty result opens Alipay
 * with that string before the screen closes. The back button only closes the screen. The request
 * runs on an io thread and its result is handled on the main thread.
 */
package com.midanor.hzmetro.metro.wenzhou.ui;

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
import com.midanor.hzmetro.data.ServiceGenerator;
import com.midanor.hzmetro.metro.wenzhou.bean.BindPayBody;
import com.midanor.hzmetro.metro.wenzhou.service.WenZhouService;
import com.midanor.hzmetro.util.Tools;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class WenZhouGetSignActivity extends SimpleActivity{

    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Created in initData and used by getSignUrl, so a click must not arrive before initData has
     * run.
     */
    private WenZhouService mService;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hefei_get_sign;
    }

    @Override
    protected void initData() {
        mService = ServiceGenerator.createService(WenZhouService.class);
        tvTitle.setText("开通乘车");
    }


    private void getSignUrl() {
        // Sends the token with the wzscheme return URI, and registers the subscription through
        // addSubscribe.
        addSubscribe(mService.bindPay(token,"wzscheme://com.midanor.hzmetro/bindpay")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<HttpResponse<BindPayBody>, Flowable<BindPayBody>>() {
                    @Override
                    public Flowable<BindPayBody> apply(HttpResponse<BindPayBody> payBodyHttpResponse) {
                        // Status 0 unwraps the body. Status -20 becomes an ApiException with a
                        // fixed message instead of the server's message. Any other status carries
                        // the server's message and status. Errors go to CommonSubscriber's
                        // handling, so nothing is opened in those cases.
                        if (payBodyHttpResponse.getStatus() == 0) {
                            return RxUtil.createData(payBodyHttpResponse.getData());
                        } else if (payBodyHttpResponse.getStatus() == -20) {
                            return Flowable.error(new ApiException("登录过期",payBodyHttpResponse.getStatus()));
                        } else {
                            return Flowable.error(new ApiException(payBodyHttpResponse.getMsg(), payBodyHttpResponse.getStatus()));
                        }
                    }
                })
                .subscribeWith(new CommonSubscriber<BindPayBody>(mContext) {
                    @Override
                    public void onNext(BindPayBody payBody) {
                        // A null result or an empty body string does nothing, and the screen stays
                        // open for another try.
                        if(payBody!=null && !TextUtils.isEmpty(payBody.getBody())){
                            turnToAliPay(payBody.getBody());
                        }
                    }
                }));
    }

    /**
     * 跳转到支付宝
     * @param url sign_params value
     */
    private void turnToAliPay(String url){
        // The signing string is appended as-is as the last query parameter. The activity then
        // finishes, which takes this screen off the back stack.
        Tools.jumpAliPay(this,"alipays://platformapi/startapp?appId=60000157&appClearTop=false&startMultApp=YES"+"&sign_params="+url);
        finish();
    }

    /**
     * One handler serves both buttons, and the binding class wires it to them.
     */
    @OnClick({R.id.iv_back, R.id.iv_go_authorize})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_go_authorize:
                getSignUrl();
                break;
        }
    }
}
