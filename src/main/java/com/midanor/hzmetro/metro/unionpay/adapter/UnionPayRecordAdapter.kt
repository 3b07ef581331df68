/*
 * Binds ride records: the stations, a date and exit time taken from the one-sided time that
 * getSingleSideTime picks, and a price, label and description that depend on the record's type and
 * status. changeF2Y turns amounts in hundredths into two-decimal text and is also called by other
 * adapters.
 */
package com.midanor.hzmetro.metro.unionpay.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.midanor.hzmetro.R
import com.midanor.hzmetro.base.BaseHolder
import com.midanor.hzmetro.metro.unionpay.bean.response.RecordBean
import com.midanor.hzmetro.util.DateUtils
import java.math.BigDecimal
import java.text.DecimalFormat

class UnionPayRecordAdapter(data:List<RecordBean> ): BaseQuickAdapter<RecordBean, BaseHolder>(R.layout.item_ride_recorrd_unionpay,data) {
    /**
     * 获取单边的时间
     */
    fun getSingleSideTime(item: RecordBean): String {
        // Any other type, including null (a full ride), gives out_time.
        return when(item.unilateral_type){
            "01"->item.in_time//如果是进站单边
            "02"->item.out_time//如果是出站单边
            else->item.out_time
        }
    }
    override fun convert(helper: BaseHolder?, item: RecordBean?) {
        if (helper==null|| item==null)return
        // Converting a null or non-numeric time throws; the catch logs it and leaves the row with
        // whatever was already set.
        try {
            val type = item.type
            helper.setGone(R.id.tv_price, type == 2)
            helper.setText(R.id.tv_price, changeF2Y(item.amount)+ " 元")
            helper.setText(R.id.tv_start, item.in_station_name)
            helper.setText(R.id.tv_end, item.out_station_name)
            // The direction arrow shows only when both station names are present.
            helper.setGone(R.id.iv_direction,!item.in_station_name.isNullOrEmpty() && !item.out_station_name.isNullOrEmpty())
            helper.setText(R.id.tv_date, DateUtils.getYearMonthDay(getSingleSideTime(item).toLong()))
            // The time line is visible only for type 2 records whose status is not "2".
            helper.setGone(R.id.tv_time,type == 2 && item.status !="2")
            helper.setText(R.id.tv_time, "出站: ${DateUtils.getHourMinuteSecond(getSingleSideTime(item).toLong())}")

            // Visibility is fixed here, before the status switch below, which only changes texts;
            // e.g. type 1 with status "2" shows both views with the forced-deduction texts, while
            // status "5" with type 2 keeps the label hidden.
            helper.setGone(R.id.tv_desc,item.status =="2" ||type == 1)
            helper.setGone(R.id.tv_type,item.status =="3" ||type == 1)
            helper.setText(R.id.tv_type,if (type == 1) "补登" else "")
            helper.setText(R.id.tv_desc,if (type == 1) "${DateUtils.getYearMonthDayHourMinute(item.claim_time_limit)}前未处理将按最高票价扣款" else "")

            when (item.status) {
                "2"->{
                    helper.setText(R.id.tv_desc,"因出站记录缺失且未补登，按最高票价扣费处理")
                    helper.setText(R.id.tv_type,"强制扣款")
                }
                "3"->{
                    helper.setText(R.id.tv_type,"欠费补缴")
                }
                "5"->{
                    helper.setText(R.id.tv_type,"补缴失败")
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
    companion object{
        @JvmStatic
        fun changeF2Y(price: Long): String {
            // The exact quotient is rounded to two places, e.g. 1234 becomes 12.34 and prints as
            // "12.34", and 5 prints as "0.05".
            var decimal = BigDecimal.valueOf(price).divide(BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
            var df=DecimalFormat("0.00")
            return df.format(decimal)
        }
    }
}
