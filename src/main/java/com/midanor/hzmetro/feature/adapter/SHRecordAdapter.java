/*
 * Binds ride orders to rows. Each row is cleared first, then the order's crossing list fills the
 * entry and exit stations and times. The amount is shown in yuan and the trade time fills the
 * date. Crossings of type 1 or 3 count as entry and 2 or 4 as exit, and when several match the
 * last of each kind wins. Any exception while filling is caught and printed, leaving whatever was
 * already set.
 */
package com.midanor.hzmetro.feature.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.metro.bean.AccessOrderBean;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 功能描述：上海地铁乘车记录适配器
 */
public class SHRecordAdapter extends BaseQuickAdapter<AccessOrderBean.OrderListBean,BaseViewHolder>{


    public SHRecordAdapter(@Nullable List<AccessOrderBean.OrderListBean> data) {
        super(R.layout.item_ride_recorrd_sh, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AccessOrderBean.OrderListBean item) {
        // Rows are reset to the station layout with empty texts first because holders are recycled; the early
        // returns below leave this state in place.
        LinearLayout error = (LinearLayout) helper.getView(R.id.ll_error);
        LinearLayout normal = (LinearLayout) helper.getView(R.id.ll_station);
        error.setVisibility(View.GONE);
        normal.setVisibility(View.VISIBLE);
        helper.setText(R.id.tv_start, "").setText(R.id.tv_end, "").setText(R.id.tv_time, "")
                .setText(R.id.tv_price, "").setText(R.id.tv_date, "");
        if (item == null) return;
        List<AccessOrderBean.OrderListBean.AcrossInfoListBean> acrossInfoList = item.getAcrossInfoList();
        if (acrossInfoList == null || acrossInfoList.size() == 0) {
            return;
        }
        try {
            String start = "";
            String end = "";
            String time = "";

            for (int i = 0; i < acrossInfoList.size(); i++) {
                AccessOrderBean.OrderListBean.AcrossInfoListBean bean = acrossInfoList.get(i);
                // A null crossing is skipped rather than aborting the row.
                if (bean == null) continue;
                if (bean.getAcrossType() == 1 || bean.getAcrossType() == 3) {
                    helper.setText(R.id.tv_start, bean.getStationName());
                    start = "进站: " + bean.getAcrossTime();
                } else if (bean.getAcrossType() == 2 || bean.getAcrossType() == 4) {
                    helper.setText(R.id.tv_end, bean.getStationName());
                    // With entry time T and exit time U, the time text becomes "进站: T" followed by
                    // a new line and "出站: U". With no exit crossing, only the entry line shows.
                    end = " \n出站: " + bean.getAcrossTime();
                }
            }
            helper.setText(R.id.tv_time, start + end);
            // The amount is divided by 100.0, so 350 prints as "-3.50 元", with the minus coming
            // from the pattern's prefix.
            helper.setText(R.id.tv_price, new DecimalFormat("-0.00").format(item.getAmount() / 100.0) + " 元");
            // time is still empty at this point, so a missing trade time leaves the date blank.
            helper.setText(R.id.tv_date, TextUtils.isEmpty(item.getTradeTime()) ? time : item.getTradeTime());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps Z for " UTC" before parsing. On success it reformats to yyyy-MM-dd HH:mm:ss in the
     * default time zone; if the parse fails it returns an empty string.
     */
    private static String formatTime(String time) {
        time = time.replace("Z", " UTC");
        SimpleDateFormat inputFormat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        Date date = null;
        String time2 = "";
        try {
            date = inputFormat.parse(time);
            SimpleDateFormat outputFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            System.out.println(outputFormat.format(date));
            time2 = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time2;
    }
}
