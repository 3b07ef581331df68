// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk app payment; billing, so not the served
// SDK): no payment is made. pay answers in Alipay's result form
// "resultStatus={..};memo={..};result={..}" with the status in nextResultStatus: 6001 (the user
// cancelled) unless test code sets another, e.g. "9000" (paid); an empty order is refused (4000).
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

public class PayTask {
    /** The status the next payments answer; only tests set it. */
    public static volatile String nextResultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        String status = TextUtils.isEmpty(orderInfo) ? "4000" : nextResultStatus;
        String memo;
        String result = "";
        switch (status) {
            case "9000":
                memo = "支付成功";
                result = orderInfo + "&success=\"true\"";
                break;
            case "8000":
                memo = "正在处理中";
                result = orderInfo;
                break;
            case "6001":
                memo = "用户中途取消";
                break;
            case "6002":
                memo = "网络连接出错";
                break;
            default:
                memo = "订单支付失败";
                break;
        }
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
