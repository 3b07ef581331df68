/*
 * Binds one ride order to a list row. Each bind clears the row, then fills the station names and
 * in/out times from the order's crossing list, and fills the amount and trade time from the order
 * itself.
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
import java.util.List;

public class AccessOrderAdapter extends BaseQuickAdapter<AccessOrderBean.OrderListBean, BaseViewHolder> {
    public AccessOrderAdapter(@Nullable List<AccessOrderBean.OrderListBean> data) {
        // Rows use the item_ride_recorrd_sh layout, and the given list becomes the adapter's data.
        super(R.layout.item_ride_recorrd_sh, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AccessOrderBean.OrderListBean item) {
        // The binding lives in bindOrder, so a subclass can call or override it.
        bindOrder(helper,item);
    }
    /**
     * Visibility and texts are reset first so recycled rows drop earlier state. A null item or
     * empty crossing list returns right after this and leaves the texts empty.
     */
    protected void bindOrder(BaseViewHolder holder, AccessOrderBean.OrderListBean item) {
        LinearLayout llError = (LinearLayout) holder.getView(R.id.ll_error);
        LinearLayout llStation = (LinearLayout) holder.getView(R.id.ll_station);
        llError.setVisibility(View.GONE);
        llStation.setVisibility(View.VISIBLE);
        holder.setText(R.id.tv_start, "").setText(R.id.tv_end, "").setText(R.id.tv_time, "")
                .setText(R.id.tv_price, "").setText(R.id.tv_date, "");
        if (item == null) return;
        List<AccessOrderBean.OrderListBean.AcrossInfoListBean> acrossInfoList = item.getAcrossInfoList();
        if (acrossInfoList == null || acrossInfoList.size() == 0) return;
        String inTime = "";
        String outTime = "";
        try {
            for (int j = 0; j < acrossInfoList.size(); j++) {
                AccessOrderBean.OrderListBean.AcrossInfoListBean info = acrossInfoList.get(j);
                if (info != null) {
                    // Types 1 and 3 count as entries and types 2 and 4 as exits; other types are
                    // skipped. If several crossings match, the last one in the list sets the
                    // station and time.
                    if (info.getAcrossType() == 1 || info.getAcrossType() == 3) {
                        holder.setText(R.id.tv_start, info.getStationName());
                        inTime = "进站: " + info.getAcrossTime();
                    } else if (info.getAcrossType() == 2 || info.getAcrossType() == 4) {
                        holder.setText(R.id.tv_end, info.getStationName());
                        // The exit text starts with a line break, so "进站: a \n出站: b" shows on two
                        // lines. With no entry the time text still opens with that break.
                        outTime = " \n出站: " + info.getAcrossTime();
                    }
                }
            }
            holder.setText(R.id.tv_time,inTime + outTime);
            // The minus is a literal in the pattern and the amount is taken as hundredths, so 1250
            // shows as "-12.50 元".
            DecimalFormat format = new DecimalFormat("-0.00");
            holder.setText(R.id.tv_price,format.format(item.getAmount() / 100.0) + " 元");

            holder.setText(R.id.tv_date,!TextUtils.isEmpty(item.getTradeTime()) ? item.getTradeTime() : "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
