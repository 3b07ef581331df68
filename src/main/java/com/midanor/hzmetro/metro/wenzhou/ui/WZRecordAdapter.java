/*
 * Renders each ride record as a row showing the stations, date, entry and exit times, and fare.
 * convert runs for every row the list binds, including recycled ones, so it resets each view that
 * could otherwise keep stale content. changeF2Y turns a fare in cents into a two-decimal yuan
 * string, and getDesc maps a numeric code to a text label.
 */
package com.midanor.hzmetro.metro.wenzhou.ui;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.metro.wenzhou.bean.RecordListBean;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class WZRecordAdapter extends BaseQuickAdapter<RecordListBean.Item, BaseViewHolder> {

    public WZRecordAdapter(@Nullable List<RecordListBean.Item> data) {
        super(R.layout.item_ride_recorrd_sh, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordListBean.Item item) {
        LinearLayout llError = helper.getView(R.id.ll_error);
        LinearLayout llStation = helper.getView(R.id.ll_station);

        // Rows are recycled, so the error block is hidden and the station block shown on every
        // bind.
        llError.setVisibility(View.GONE);
        llStation.setVisibility(View.VISIBLE);
        // When either station name is missing, the arrow is hidden, both labels are cleared, and
        // the one known name goes into tv_start. For example, a record with only an end station
        // puts that name in tv_start and leaves tv_end empty.
        if (TextUtils.isEmpty(item.getStationBeginName()) || TextUtils.isEmpty(item.getStationEndName())) {
            helper.getView(R.id.iv_direction).setVisibility(View.GONE);
            helper.setText(R.id.tv_start, "");
            helper.setText(R.id.tv_end, "");
            if (!TextUtils.isEmpty(item.getStationBeginName())) {
                helper.setText(R.id.tv_start, item.getStationBeginName());
            } else if (!TextUtils.isEmpty(item.getStationEndName())) {
                helper.setText(R.id.tv_start, item.getStationEndName());
            }
        } else {
            helper.getView(R.id.iv_direction).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_start, item.getStationBeginName());
            helper.setText(R.id.tv_end, item.getStationEndName());
        }

        // Cleared first so a recycled row shows no old time when both times are null or the split
        // below throws.
        helper.setText(R.id.tv_time, "");
        try {
            helper.setText(R.id.tv_date, item.getTimeCreate());
            if (item.getTimeBegin() != null && item.getTimeEnd() != null) {
                // Shows the part after the first space, e.g. "yyyy-MM-dd HH:mm:ss" gives
                // "HH:mm:ss". A value with no space throws at index 1. The catch below then leaves
                // tv_time empty.
                helper.setText(R.id.tv_time, "进站: " + item.getTimeBegin().split(" ")[1]
                        + " 出站: " + item.getTimeEnd().split(" ")[1]);
            } else {
                // When only one time is present, only that time is shown, labelled as entry or
                // exit.
                if (item.getTimeBegin() != null) {
                    helper.setText(R.id.tv_time, "进站: " + item.getTimeBegin().split(" ")[1]);
                } else if (item.getTimeEnd() != null) {
                    helper.setText(R.id.tv_time, "出站: " + item.getTimeEnd().split(" ")[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fare is shown as negative; for example, priceActually 350 gives "-3.50 元".
        helper.setText(R.id.tv_price, "-" + changeF2Y("" + item.getPriceActually()) + " 元");
    }

    /**
     * 分转元
     */
    private static String changeF2Y(String amount) {
        // Long.valueOf throws on non-numeric text. "0.00" keeps a leading zero: 5 becomes 0.05,
        // which formats as "0.05".
        double yuan = BigDecimal.valueOf(Long.valueOf(amount)).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(yuan);
    }

    /**
     * Codes 1 to 6 map to labels; 0 or any other value gives an empty string.
     */
    private String getDesc(int mDescId) {
        String retVale = "";
        switch (mDescId + "") {
            case "1":
                retVale = "单边进站";
                break;
            case "2":
                retVale = "单边出站";
                break;
            case "3":
                retVale = "单边进站(补出站)";
                break;
            case "4":
                retVale = "单边出站(补进站)";
                break;
            case "5":
                retVale = "行程超时";
                break;
            case "6":
                retVale = "超时罚款";
                break;
            case "0":
                break;
        }
        return retVale;
    }

}
