/*
 * Binds one ride record per list row, filling a reused item layout with a type label, station
 * names, scan times and a negative fare. BaseQuickAdapter calls convert for each row it binds.
 * convert reads the record's getters and passes the type code to getDesc and the fee to changeF2Y.
 * Every branch sets or hides the same views, because a row view can still hold values from the
 * record it showed before.
 */
package com.midanor.hzmetro.feature.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.bean.WxCCMRecordBean;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class WxRecordAdapter extends BaseQuickAdapter<WxCCMRecordBean.RecordsBean, BaseViewHolder> {
    public WxRecordAdapter(@Nullable List<WxCCMRecordBean.RecordsBean> data) {
        // Every row inflates item_ride_recorrd_sh; the list may be null, as the annotation allows.
        super(R.layout.item_ride_recorrd_sh,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WxCCMRecordBean.RecordsBean item) {
        LinearLayout ll_error = helper.getView(R.id.ll_error);
        LinearLayout ll_station = helper.getView(R.id.ll_station);
        // The error block is always hidden and the station block shown, so a reused row never
        // keeps an earlier visibility.
        ll_error.setVisibility(View.GONE);
        ll_station.setVisibility(View.VISIBLE);
        helper.setText(R.id.tv_exp_type, getDesc(item.getExp_type()));

        // With both names the row reads start, arrow, end. With one name the arrow is hidden,
        // tv_end is cleared and the known name goes into tv_start. If both are empty, the first
        // inner branch runs and tv_start gets the empty exit name.
        if (!TextUtils.isEmpty(item.getIn_station_name()) && !TextUtils.isEmpty(item.getOut_station_name())) {
            helper.getView(R.id.iv_direction).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_start, item.getIn_station_name());
            helper.setText(R.id.tv_end, item.getOut_station_name());
        } else {
            helper.getView(R.id.iv_direction).setVisibility(View.GONE);
            helper.setText(R.id.tv_end, "");
            if (TextUtils.isEmpty(item.getIn_station_name())) {
                helper.setText(R.id.tv_start, item.getOut_station_name());
            } else if (TextUtils.isEmpty(item.getOut_station_name())) {
                helper.setText(R.id.tv_start, item.getIn_station_name());
            }
        }

        try {
            // The date view takes the entry time when there is one, else the exit time. If the
            // entry time is empty, the exit-only branch runs even when the exit time is empty too.
            if (!TextUtils.isEmpty(item.getIn_scan_time()) && !TextUtils.isEmpty(item.getOut_scan_time())) {
                helper.setText(R.id.tv_date, item.getIn_scan_time());
                helper.setText(R.id.tv_time, "进站: " + item.getIn_scan_time() + " 出站: " + item.getOut_scan_time());
            } else if (TextUtils.isEmpty(item.getIn_scan_time())) {
                helper.setText(R.id.tv_date, item.getOut_scan_time());
                helper.setText(R.id.tv_time, "出站: " + item.getOut_scan_time());
            } else if (TextUtils.isEmpty(item.getOut_scan_time())) {
                helper.setText(R.id.tv_date, item.getIn_scan_time());
                helper.setText(R.id.tv_time, "进站: " + item.getIn_scan_time());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty fee is shown as "-0 元" without going through changeF2Y.
        if (!TextUtils.isEmpty(item.getCash_fee())) {
            helper.setText(R.id.tv_price, "-" + changeF2Y(item.getCash_fee()) + " 元");
        } else {
            helper.setText(R.id.tv_price, "-0 元");
        }
    }

    /**
     * Parses an integer string, divides it by 100 and formats it to two decimals. For example
     * "1234" gives 12.34 and "5" gives 0.05. The input must parse with Long.valueOf, so it cannot
     * hold a decimal point.
     */
    private static String changeF2Y(String str) {
        long l = Long.valueOf(str).longValue();
        BigDecimal decimal = BigDecimal.valueOf(l)
                .divide(new BigDecimal(100))
                .setScale(2, BigDecimal.ROUND_HALF_UP);
        double dou = decimal.doubleValue();
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(dou);
    }


    /**
     * Maps the type code to its label. "0" and any code outside "1" to "10" return an empty
     * string, so the type label shows blank.
     */
    private String getDesc(String type) {
        String desc = "";
        switch (type) {
            case "0":
                break;
            case "1":
                desc = "单边进站";
                break;
            case "2":
                desc = "单边出站";
                break;
            case "3":
                desc = "单边进站(补出站)";
                break;
            case "4":
                desc = "单边出站(补进站)";
                break;
            case "5":
                desc = "行程超时";
                break;
            case "6":
                desc = "超时罚款";
                break;
            case "7":
                desc = "清除进站";
                break;
            case "8":
                desc = "补登入站";
                break;
            case "9":
                desc = "补登出站";
                break;
            case "10":
                desc = "客服更新进出站";
                break;
        }
        return desc;
    }

}
