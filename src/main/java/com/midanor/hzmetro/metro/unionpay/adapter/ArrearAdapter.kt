package com.midanor.hzmetro.metro.unionpay.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.midanor.hzmetro.R
import com.midanor.hzmetro.base.BaseHolder
import com.midanor.hzmetro.metro.unionpay.bean.response.UnPayBean
import com.midanor.hzmetro.util.DateUtils

class ArrearAdapter(data: List<UnPayBean.PayBackDTO>) : BaseQuickAdapter<UnPayBean.PayBackDTO,BaseHolder>(R.layout.item_ride_recorrd_unionpay,data) {
    override fun convert(helper: BaseHolder?, item: UnPayBean.PayBackDTO?) {
        if (helper==null || item ==null){
            return
        }
        helper.setVisible(R.id.tv_price,true)
        helper.setVisible(R.id.tv_type,true)
        // amount is in fen and changeF2Y turns it into yuan with two decimals, e.g. 350 becomes
        // "3.50 元".
        helper.setText(R.id.tv_price,UnionPayRecordAdapter.changeF2Y(item.amount)+ " 元")
        helper.setText(R.id.tv_start,item.in_station_name)
        helper.setText(R.id.tv_end,item.out_station_name)
        // With no exit time the date and time views are cleared, so a recycled row does not keep the
        // text of the item it showed before.
        if (!item.out_time.isNullOrEmpty()){
            helper.setText(R.id.tv_date,DateUtils.getYearMonthDay(item.out_time.toLong()))
            helper.setText(R.id.tv_time,"出站: "+DateUtils.getHourMinuteSecond(item.out_time.toLong()))
        } else {
            helper.setText(R.id.tv_date,"")
            helper.setText(R.id.tv_time,"")
        }

    }
}
