/*
 * Screen that opens metro riding by asking the server for a payment sign and handing it to Alipay.
 * initData creates the service and sets the title. Tapping the authorize view calls getSignUrl,
 * which turns the response status into data or an ApiException. On success, turnToAliPay passes
 * the returned metroUid to Tools.jumpAliPay and closes the screen.
 */
package com.midanor.hzmetro.metro.hefei.ui;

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
import com.midanor.hzmetro.metro.hefei.bean.OpenCardBean;
import com.midanor.hzmetro.metro.hefei.bean.SupportPayList;
import com.midanor.hzmetro.metro.hefei.service.HeFeiService;
import com.midanor.hzmetro.util.Tools;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HeFeiGetSignActivity extends SimpleActivity {

	@BindView(R.id.tv_title) TextView tvTitle;
	private HeFeiService mService;
	private PayListAdapter adapter;
	private List<SupportPayList.PayBean> list = new ArrayList<>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_hefei_get_sign;
	}

	@Override
	protected void initData() {
		mService = ServiceGenerator.createService(HeFeiService.class);
		tvTitle.setText("开通乘车");
	}

	/**
	 * Status 0 passes the payload on, -20 becomes an ApiException with a fixed login-expired
	 * message, and any other status carries the server's own message and code into
	 * CommonSubscriber's error path.
	 */
	private void getSignUrl(String tag) {
		// token is inherited from SimpleActivity. The request runs on the io scheduler, while the
		// status mapping and onNext run on the main thread because observeOn comes before flatMap.
		addSubscribe(mService.getPaySign(token, tag)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.flatMap(new Function<HttpResponse<OpenCardBean>, Flowable<OpenCardBean>>() {
					@Override
					public Flowable<OpenCardBean> apply(HttpResponse<OpenCardBean> response) throws Exception {
						if (response.getStatus() == 0) {
							return RxUtil.createData(response.getData());
						} else if (response.getStatus() == -20) {
							return Flowable.error(new ApiException("登录过期", response.getStatus()));
						} else {
							return Flowable.error(new ApiException(response.getMsg(), response.getStatus()));
						}
					}
				})
				.subscribeWith(new CommonSubscriber<OpenCardBean>(mContext) {
					@Override
					public void onNext(OpenCardBean cardBean) {
						// A null bean or an empty metroUid ends the request without feedback and
						// leaves the screen open.
						if (cardBean != null && !TextUtils.isEmpty(cardBean.getMetroUid())) {
							turnToAliPay(cardBean.getMetroUid());
						}
					}
				})
		);
	}

	/**
	 * The activity finishes right after launching Alipay, so it is removed from the back stack and
	 * returning does not land here.
	 */
	private void turnToAliPay(String orderStr) {
		Tools.jumpAliPay(this, orderStr);
		finish();
	}

	@OnClick({R.id.iv_back, R.id.iv_go_authorize})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.iv_go_authorize:
				// The "aliPay" tag is the pay channel sent with the sign request.
				getSignUrl("aliPay");
				break;
			default:
		}
	}
}
