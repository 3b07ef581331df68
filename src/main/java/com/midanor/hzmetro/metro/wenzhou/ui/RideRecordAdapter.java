/*
 * Binds each ride record to a row of the item_ride_recorrd_sh layout. The list library calls
 * convert for every row it shows, and convert hands off to the overridable bindRecord. bindRecord
 * fills the station, time, date and price views, and formatPrice turns the integer fare into a
 * two-decimal amount.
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

public class RideRecordAdapter
        extends BaseQuickAdapter<RecordListBean.Item, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder baseViewHolder, RecordListBean.Item item) {
        bindRecord(baseViewHolder, item);
    }

    public RideRecordAdapter(@Nullable List<RecordListBean.Item> data) {
        super(R.layout.item_ride_recorrd_sh, data);
    }

    protected void bindRecord(BaseViewHolder holder, RecordListBean.Item item) {
        LinearLayout llError = holder.getView(R.id.ll_error);
        LinearLayout llStation = holder.getView(R.id.ll_station);
        // Rows are reused, so visibility and text are reset on every bind; otherwise a row could
        // keep the arrow or times of an earlier record.
        llError.setVisibility(View.GONE);
        llStation.setVisibility(View.VISIBLE);

        // With one station missing, the arrow is hidden and tv_end stays empty, while whichever
        // name exists goes into tv_start; with both missing, both views end up empty.
        if (TextUtils.isEmpty(item.getStationBeginName())
                || TextUtils.isEmpty(item.getStationEndName())) {
            holder.getView(R.id.iv_direction).setVisibility(View.GONE);
            holder.setText(R.id.tv_start, "");
            holder.setText(R.id.tv_end, "");
            if (!TextUtils.isEmpty(item.getStationBeginName())){
                holder.setText(R.id.tv_start, item.getStationBeginName());
            } else if (!TextUtils.isEmpty(item.getStationEndName())){
                holder.setText(R.id.tv_start, item.getStationEndName());
            }
        } else {
            holder.getView(R.id.iv_direction).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_start, item.getStationBeginName());
            holder.setText(R.id.tv_end, item.getStationEndName());
        }

        holder.setText(R.id.tv_time, "");
        try {
            holder.setText(R.id.tv_date, item.getTimeCreate());

            if (item.getTimeBegin() != null && item.getTimeEnd() != null) {
                // split(" ")[1] keeps the text after the first space, which is the time when the
                // value is a date and a time joined by one space. A value with no space throws
                // ArrayIndexOutOfBoundsException, which is caught below, so tv_time stays empty
                // while tv_date is already set.
                holder.setText(R.id.tv_time, "进站: " + (item.getTimeBegin().split(" "))[1]
                        + " 出站: " + (item.getTimeEnd().split(" "))[1]);
            } else if (item.getTimeBegin() != null) {
                holder.setText(R.id.tv_time, "进站: " + (item.getTimeBegin().split(" "))[1]);
            } else if (item.getTimeEnd() != null) {
                holder.setText(R.id.tv_time, "出站: " + (item.getTimeEnd().split(" "))[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A fare that does not form an integer string, such as "null", makes formatPrice throw
        // NumberFormatException, and this method does not catch it.
        holder.setText(R.id.tv_price, "-" + formatPrice(item.getPriceActually() + "") + " 元");
    }

    private static String formatPrice(String price) {
        BigDecimal fen = BigDecimal.valueOf(Long.valueOf(price));
        // Divides by 100 and rounds to two places: 250 becomes 2.50 and is shown as "-2.50 元", and
        // 5 becomes "0.05".
        BigDecimal result = fen.divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP);
        double d = result.doubleValue();
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(d);
    }
}
