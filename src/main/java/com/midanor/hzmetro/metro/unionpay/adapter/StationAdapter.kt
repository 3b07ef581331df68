/*
 * Binds station names into list rows; convert passes each item to bindStation, which fills only
 * the place text.
 */
package com.midanor.hzmetro.metro.unionpay.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.midanor.hzmetro.R
import com.midanor.hzmetro.base.BaseHolder
import com.midanor.hzmetro.metro.unionpay.bean.response.StationResp

class StationAdapter(datas: MutableList<StationResp>) :
    BaseQuickAdapter<StationResp, BaseHolder>(R.layout.item_unionpay_station, datas) {

    private val stations = datas

    public override fun convert(holder: BaseHolder?, item: StationResp?) {
        bindStation(holder,item)
    }

    protected fun bindStation(holder: BaseHolder?, resp: StationResp?) {
        // A null holder or station skips the row, leaving whatever text it last showed.
        if (holder == null || resp == null) return
        holder.setText(R.id.tv_place, resp.station_name)
    }
}
