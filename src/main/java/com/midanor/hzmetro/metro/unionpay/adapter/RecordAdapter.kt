/*
 * Binds ride records into list rows, showing the price, entry and exit stations, date, time, and a
 * tag and note chosen by record type and status. bindRecord reads the ride time through
 * getRideTime and formats the amount with formatPrice, which UnPayRecordAdapter also calls
 * statically.
 */
package com.midanor.hzmetro.metro.unionpay.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.midanor.hzmetro.R
import com.midanor.hzmetro.base.BaseHolder
import com.midanor.hzmetro.metro.unionpay.bean.response.RecordBean
import com.midanor.hzmetro.util.DateUtils
import java.math.BigDecimal
import java.text.DecimalFormat

class RecordAdapter(data: MutableList<RecordBean>) :
    BaseQuickAdapter<RecordBean, BaseHolder>(R.layout.item_ride_recorrd_unionpay, data) {
    public override fun convert(holder: BaseHolder?, item: RecordBean?) {
        bindRecord(holder, item)
    }

    protected fun bindRecord(holder: BaseHolder?, bean: RecordBean?) {
        if (holder == null || bean == null) return
        // Any exception while binding, such as a non-numeric time string failing toLong, is only
        // printed, and the views not yet set keep their previous content.
        try {
            var type = bean.type
            holder.setGone(R.id.tv_price,  type == 2)
            holder.setText(R.id.tv_price, formatPrice(bean.amount) + " 元")
            holder.setText(R.id.tv_start, bean.in_station_name)
            holder.setText(R.id.tv_end, bean.out_station_name)
            // The direction arrow's visibility flag is true only when both station names are
            // non-empty.
            val showDirection =
                (!bean.in_station_name.isNullOrEmpty() && !bean.out_station_name.isNullOrEmpty())
            holder.setGone(
                R.id.iv_direction,
                showDirection
            )
            // For unilateral_type "02" the date comes from out_time, otherwise from in_time;
            // either one must parse as a Long timestamp.
            holder.setText(R.id.tv_date, DateUtils.getYearMonthDay(getRideTime(bean).toLong()))
            holder.setGone(R.id.tv_time,type==2&&bean.status!="2")
            holder.setText(R.id.tv_time, "出站: " + DateUtils.getHourMinuteSecond(getRideTime(bean).toLong()))
            holder.setGone(R.id.tv_desc, bean.status == "2"||bean.type==1)
            holder.setGone(R.id.tv_type, bean.status == "3"||bean.type==1)
            // Type 1 records get the 补登 tag and a deadline note; the status branches below
            // overwrite these texts for statuses "2", "3" and "5".
            holder.setText(R.id.tv_type, if(bean.type==1) "补登" else "")
            holder.setText(R.id.tv_desc, if(bean.type==1) DateUtils.getYearMonthDayHourMinute(bean.claim_time_limit)+"前未处理将按最高票价扣款" else "")
            when (bean.status) {
                "2" -> {
                    holder.setText(R.id.tv_desc, "因出站记录缺失且未补登，按最高票价扣费处理")
                    holder.setText(R.id.tv_type, "强制扣款")
                }
                "3" -> {
                    holder.setText(R.id.tv_type, "欠费补缴")
                }

                "5"->{
                    holder.setText(R.id.tv_type,"补缴失败")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // Unilateral type "02" uses the exit time, otherwise the entry time
    fun getRideTime(item: RecordBean): String {
        return if (item.unilateral_type == "02") item.out_time else item.in_time
    }

    companion object {
        // Converts an amount in cents to a two-decimal string
        @JvmStatic
        fun formatPrice(price: Long): String {
            // Divides by 100 and rounds half up to two places, so 1999 becomes 19.99. The Double
            // drops trailing zeros, which DecimalFormat restores, so 1500 becomes "15.00".
            val v: Double = BigDecimal.valueOf(price).divide(BigDecimal(100)).setScale(
                2,
                BigDecimal.ROUND_HALF_UP
            ).toDouble()
            return DecimalFormat("0.00").format(v)
        }
    }
}
