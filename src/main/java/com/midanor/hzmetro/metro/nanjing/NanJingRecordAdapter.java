/*
 * Fills each ride-record row with the fare in yuan behind a minus sign, the route as "on stop-off
 * stop", and the off time shortened to month, day, hour and minute. A malformed record is caught
 * inside convert, so rows set before the failure keep their text and the list does not crash.
 */
package com.midanor.hzmetro.metro.nanjing;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.metro.inside.bean.NanJingRecordData;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NanJingRecordAdapter extends BaseQuickAdapter<NanJingRecordData, BaseViewHolder> {

    NanJingRecordAdapter(@Nullable List<NanJingRecordData> data) {
        super(R.layout.item_ride_recorrd_nanjing, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, NanJingRecordData item) {
        // Catches the NumberFormatException from a non-numeric amount and the ParseException from
        // a badly shaped time.
        try {
            helper.setText(R.id.tv_price, "-" + changeF2Y(item.getFinalAmount()) + " 元");
            helper.setText(R.id.tv_start, item.getOnStopName() + "-" + item.getOffStopName());
            helper.setText(R.id.tv_date, formatDate(item.getOffTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将分为单位的转换为元 （除100）
     *
     * @param amount 金额(分)
     * @return 金额(元)
     */
    private static String changeF2Y(String amount) {
        // Example: "1250" fen becomes 12.5, which is formatted as "12.50". Dividing a whole number
        // of fen by 100 is always exact at two places.
        double i = BigDecimal.valueOf(Long.valueOf(amount))
                .divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
        return new DecimalFormat("0.00").format(i);
    }

    private static String formatDate(String dateTime) throws ParseException {
        // The input must match "yyyy-MM-dd HH:mm:ss"; the output drops the year and the seconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = simpleDateFormat.parse(dateTime);
        simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        return simpleDateFormat.format(date);
    }
}
