/*
 * Static helpers for the Weixin ride code: one-time SDK setup, two UserCenter requests wrapped
 * with RxUtil's scheduler and result handling, and a modal dialog that reports the station of a
 * scan.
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
import com.midanor.hzmetro.config.RxUtil;
import com.midanor.hzmetro.data.service.UserCenter;
import com.tencent.txccm.appsdk.CCMTicketCode;
import com.tencent.txccm.appsdk.Configuration;
import com.tencent.txccm.appsdk.base.debug.ServerEnvironment;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.Map;

public class WxTools {

    static public void initCCMTicketCode(Context context){
        Configuration.Builder builder = new Configuration.Builder();
        builder.setServerEnv(ServerEnvironment.RELEASE)          //宿主设置运行环境
                .setCardDataEnable(true)                        //宿主设置能否打印卡片数据
                .setAppIcon(R.mipmap.ic_launcher)               //宿主设置弹窗图标
                .setAppName("示例出行")                          //宿主设置在弹窗上展示的应用名称
                .setLogEnable(false)                             //宿主设置是否打印日志
                .setLogWriteToFile(true)                         //宿主设置日志能否写入文件
                .setLogWriteCrash(true);                         //宿主设置是否写入崩溃日志
        // The SDK is given the application context even when the caller passes an Activity.
        CCMTicketCode.init(context.getApplicationContext(), builder.build());
    }

    /**
     * Emits the "yktUnionId" entry of a Map result. Callers treat the empty string as "no union
     * id" and skip the SDK call.
     */
    static public Flowable<String> getYktUnionId(UserCenter userCenter, String token){

        return userCenter.getUnionId(token)
                .compose(RxUtil.transformScheduler())
                .compose(RxUtil.handleResult())
                .flatMap(new Function<Object, Flowable<String>>() {
                    @Override
                    public Flowable<String> apply(Object result) {
                        // A non-Map result, or a null or empty value, gives an empty string
                        // instead of an error, so subscribers still get onNext.
                        if(result instanceof Map){
                            String yktUnionId = (String) ((Map) result).get("yktUnionId");
                            if(!TextUtils.isEmpty(yktUnionId))
                                return Flowable.just(yktUnionId);
                        }
                        return Flowable.just("");
                    }
                });
    }

    /**
     * Returns the handled result unchanged, with no mapping step.
     */
    static public Flowable<WxInfoBean> getWxInfo(UserCenter userCenter, String token){

        return userCenter.getWxInfo(token)
                .compose(RxUtil.transformScheduler())
                .compose(RxUtil.handleResult());
    }

    @SuppressLint("SetTextI18n")
    static public void showWXDialog(Context context, String type, String stationName ){
        LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogView = inflater.inflate(R.layout.dialog_wx_msg, null);
        // The dialog is neither cancelable nor closed by outside touches, so only the confirm
        // button dismisses it.
        final Dialog wxDialog = new Dialog(context, R.style.CustomDialog);
        wxDialog.setContentView(dialogView);
        wxDialog.setCanceledOnTouchOutside(false);
        wxDialog.setCancelable(false);
        TextView tvStation = (TextView)dialogView.findViewById(R.id.tv_station);
        TextView tvMsg = (TextView)dialogView.findViewById(R.id.tv_msg);
        TextView tv_sure = (TextView)dialogView.findViewById(R.id.tv_sure);
        // Type "1" shows the entry station with the layout's default message. Any other type is
        // shown as an exit, with the fare-deduction message set.
        if(type.equals("1")){
            tvStation.setText(String.format("进站站点：%s", stationName));
            tv_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    wxDialog.dismiss();
                }
            });
        }else{
            tvStation.setText(String.format("出站站点：%s", stationName));
            tvMsg.setText("车费预计在30分钟内扣款");
            tv_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    wxDialog.dismiss();
                }
            });
        }
        wxDialog.show();
    }
}
