package com.midanor.hzmetro.metro.unionpay.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.midanor.hzmetro.R
import com.midanor.hzmetro.base.BaseHolder
import com.midanor.hzmetro.metro.unionpay.bean.response.UnPayBean
import com.midanor.hzmetro.util.DateUtils

class UnPayRecordAdapter(data: MutableList<UnPayBean.PayBackDTO>) :
    BaseQuickAdapter<UnPayBean.PayBackDTO, BaseHolder>(
        R.layout.item_ride_recorrd_unionpay, data
    ) {
    /**
     * BaseQuickAdapter calls this for each row it binds. Binding is passed straight to
     * bindPayBack.
     */
    public override fun convert(holder: BaseHolder?, item: UnPayBean.PayBackDTO?) {
        bindPayBack(holder, item)
    }

    /**
     * A null holder or item leaves the row as it was.
     */
    protected fun bindPayBack(holder: BaseHolder?, dto: UnPayBean.PayBackDTO?) {
        if (holder == null || dto == null) {
            return
        }
        // Price and type are forced visible on every bind, because these views may be reused.
        holder.setVisible(R.id.tv_price, true)
        holder.setVisible(R.id.tv_type, true)
        holder.setText(R.id.tv_price, RecordAdapter.formatPrice(dto.amount) + " 元")
        holder.setText(R.id.tv_start, dto.in_station_name)
        holder.setText(R.id.tv_end, dto.out_station_name)

        // out_time must be a numeric string. When it is null or empty, the date and time views
        // are cleared, so a recycled row does not keep the text of the item it showed before.
        if (!dto.out_time.isNullOrEmpty()) {

            holder.setText(R.id.tv_date, DateUtils.getYearMonthDay(dto.out_time.toLong()))
            holder.setText(R.id.tv_time, "出站: " + DateUtils.getHourMinuteSecond(dto.out_time.toLong()))

        } else {
            holder.setText(R.id.tv_date, "")
            holder.setText(R.id.tv_time, "")
        }
    }
}
