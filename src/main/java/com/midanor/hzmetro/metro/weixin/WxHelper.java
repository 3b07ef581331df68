/*
 * Static helpers for the WeChat ride-code flow: SDK start-up, two user-center lookups and the
 * tap-result dialog. initSdk builds the SDK configuration and hands it, with the application
 * context, to the SDK's init. Both lookups pass the request through RxUtil's scheduler and result
 * transformers; the presenter calls fetchUnionId before every code or sign request.
 */
package com.midanor.hzmetro.metro.weixin;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.bean.WxInfoBean;
import com.midanor.hzmetro.config.ServerSetting;
import com.midanor.hzmetro.config.RxUtil;
import com.midanor.hzmetro.data.service.UserCenter;
import com.tencent.txccm.appsdk.base.debug.ServerEnvironment;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.Map;

public class WxHelper {

	public static void initSdk(Context context) {

		com.tencent.txccm.appsdk.Configuration.Builder builder = new com.tencent.txccm.appsdk.Configuration.Builder();
		// The release environment is the default; the check below switches to the custom
		// environment only when the server setting is non-empty.
		builder.setServerEnv(ServerEnvironment.RELEASE)
				.setCardDataEnable(true)
				.setAppIcon(R.mipmap.ic_launcher)
				.setAppName("示例出行")
				.setLogEnable(false)
				.setLogWriteToFile(true)
				.setLogWriteCrash(true);
		// With the server setting, the SDK's own host is reached through it (its custom address).
		if (!TextUtils.isEmpty(ServerSetting.base())) {
			builder.setServerEnv(ServerEnvironment.CUSTOM).setCustomUrl(ServerSetting.url(ServerEnvironment.getBase()));
		}

		// getApplicationContext is passed rather than the given context, so an activity passed in
		// here is not the context handed to the SDK.
		com.tencent.txccm.appsdk.CCMTicketCode.init(context.getApplicationContext(), builder.build());
	}

	public static Flowable<String> fetchUnionId(UserCenter api, String userId) {
		return api.getUnionId(userId)
				.compose(RxUtil.transformScheduler()).compose(RxUtil.<Object>handleResult())
				.flatMap(new Function<Object, Flowable<String>>() {
					@Override
					public Flowable<String> apply(Object data) throws Exception {
						// Anything other than a map, or a map whose yktUnionId is missing or
						// empty, becomes an empty string rather than an error, so callers must
						// test for it.
						if (data instanceof Map) {
							String yktUnionId = (String) ((Map) data).get("yktUnionId");
							if (!TextUtils.isEmpty(yktUnionId)) {
								return Flowable.just(yktUnionId);
							}
						}
						return Flowable.just("");
					}
				});
	}

	public static Flowable<WxInfoBean> fetchWxInfo(UserCenter api, String userId) {
		return api.getWxInfo(userId).compose(RxUtil.transformScheduler()).compose(RxUtil.<WxInfoBean>handleResult());
	}

	@SuppressLint("SetTextI18n")
	public static void showStationDialog(Context context, String scan_type, String stationName) {
		View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_wx_msg, null);
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(inflate);
		// Neither an outside tap nor back closes the dialog; only the confirm text's listener
		// dismisses it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		TextView tv_station = inflate.findViewById(R.id.tv_station);
		TextView tv_msg = inflate.findViewById(R.id.tv_msg);
		TextView tv_sure = inflate.findViewById(R.id.tv_sure);
		// scan_type must be non-null; only "1" shows the entry label, and any other value, such as
		// "2" or "", shows the exit label plus the fee-deduction note.
		if (scan_type.equals("1")) {
			tv_station.setText(String.format("进站站点：%s",stationName));
			tv_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
		}else {
			tv_station.setText(String.format("出站站点：%s",stationName));
			tv_msg.setText("车费预计在30分钟内扣款");
			tv_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
		}
		dialog.show();
	}


}
