/*
 * Renders ride records as rows of the item_ride_recorrd_sh layout for BaseQuickAdapter. convert
 * resets each row's error and station sections, then fills in the station names, the date, the
 * entry and exit clock times, and the charge as a negative amount. Rows are reused, so each call
 * writes every field, including empty text, to avoid showing stale values. changeF2Y divides the
 * integer amount by 100 and formats it to two decimals, and falls back to 0.00 on bad input.
 */
package com.midanor.hzmetro.metro.hefei.ui;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.metro.hefei.bean.HFRiderecord;
import com.midanor.hzmetro.util.DateUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class HFRecordAdapter extends BaseQuickAdapter<HFRiderecord, BaseViewHolder> {

  public HFRecordAdapter(@Nullable List<HFRiderecord> data) {
    super(R.layout.item_ride_recorrd_sh, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, HFRiderecord item) {
    LinearLayout ll_error = helper.getView(R.id.ll_error);
    LinearLayout ll_station = helper.getView(R.id.ll_station);
    // The station section is switched on and the error section off on every bind, because a reused
    // holder may keep the state of an earlier row.
    ll_error.setVisibility(View.GONE);
    ll_station.setVisibility(View.VISIBLE);

    // If either station name is missing, the arrow is hidden, tv_end is cleared and only tv_start
    // shows, using whichever name exists.
    if (TextUtils.isEmpty(item.getEntryStationName()) || TextUtils.isEmpty(item.getExitStationName())) {
      helper.getView(R.id.iv_direction).setVisibility(View.GONE);
      helper.setText(R.id.tv_end, "");
      // only one station is known: show that one
      if (TextUtils.isEmpty(item.getEntryStationName())) {
        helper.setText(R.id.tv_start, item.getExitStationName());
      } else if (TextUtils.isEmpty(item.getExitStationName())) {
        helper.setText(R.id.tv_start, item.getEntryStationName());
      }
    } else {
      helper.getView(R.id.iv_direction).setVisibility(View.VISIBLE);
      helper.setText(R.id.tv_start, item.getEntryStationName() );
      helper.setText(R.id.tv_end, item.getExitStationName());
    }
    // Both fields are cleared first, so a row whose timestamps are both 0, or whose formatting
    // throws, does not keep text from a reused row.
    helper.setText(R.id.tv_date, "");
    helper.setText(R.id.tv_time, "");
    try {
      // A timestamp of 0 means absent. The date comes from the entry time when known, else the
      // exit time. If both are 0, date and time stay empty.
      if(item.getEntryTimeStamp() != 0 && item.getExitTimeStamp() != 0){
        helper.setText(R.id.tv_date, DateUtils.getYearMonthDay(item.getEntryTimeStamp()));
        helper.setText(R.id.tv_time, "进站: " + DateUtils.getHourMinuteSecond(item.getEntryTimeStamp()) + " 出站: " + DateUtils.getHourMinuteSecond(item.getExitTimeStamp()));
      }else if (item.getEntryTimeStamp() != 0){
        helper.setText(R.id.tv_date, DateUtils.getYearMonthDay(item.getEntryTimeStamp()));
        helper.setText(R.id.tv_time, "进站: " + DateUtils.getHourMinuteSecond(item.getEntryTimeStamp()));
      }else if (item.getExitTimeStamp() != 0){
        helper.setText(R.id.tv_date, DateUtils.getYearMonthDay(item.getExitTimeStamp()));
        helper.setText(R.id.tv_time,  "出站: " + DateUtils.getHourMinuteSecond(item.getExitTimeStamp()));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // An empty or null amount shows -0.00 元. Otherwise, for example, "1250" shows as -12.50 元.
    if (!TextUtils.isEmpty(item.getTotalAmount())) {
      helper.setText(R.id.tv_price, "-" +  changeF2Y(item.getTotalAmount()) + " 元");
    } else {
      helper.setText(R.id.tv_price, "-0.00" + " 元");
    }

  }

  /**
   * Parses the amount as a whole number, divides it by 100, rounds half-up to two places and
   * formats it with at least one integer digit. For example, "5" gives 0.05 and "1250" gives
   * 12.50. Null, non-numeric text or a decimal such as "12.5" makes Long.valueOf throw, and the
   * method then returns 0.00.
   */
  private static String changeF2Y(String amount) {
    try {
      java.math.BigDecimal bigDecimal = new java.math.BigDecimal(java.math.BigDecimal.valueOf(Long.valueOf(amount)).divide(new java.math.BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
      return new DecimalFormat("#0.00").format(bigDecimal.doubleValue());
    } catch (Exception e) {
      return "0.00";
    }
  }
  private String getDesc(int desc){
    String str="";
    switch (desc + "") {
      case "1":
        str = "单边进站";
        break;
      case "2":
        str = "单边出站";
        break;
      case "3":
        str = "单边进站(补出站)";
        break;
      case "4":
        str = "单边出站(补进站)";
        break;
      case "5":
        str = "行程超时";
        break;
      case "6":
        str = "超时罚款";
        break;
    }
    return str;

  }
}
