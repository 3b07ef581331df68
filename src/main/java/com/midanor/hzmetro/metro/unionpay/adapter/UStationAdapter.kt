/*
 * Binds station rows, showing only each station's name.
 */
package com.midanor.hzmetro.metro.unionpay.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.midanor.hzmetro.R
import com.midanor.hzmetro.base.BaseHolder
import com.midanor.hzmetro.metro.unionpay.bean.response.StationResp

class UStationAdapter(datas: List<StationResp>) : BaseQuickAdapter<StationResp, BaseHolder>(R.layout.item_unionpay_station, datas) {
    /**
     * Holds the list given to the constructor, the same one passed to the base adapter; convert
     * does not read it.
     */
    var datas:List<StationResp>

    init {
        this.datas=datas
    }

    override fun convert(helper: BaseHolder?, item: StationResp?) {
        if (helper==null || item==null)return
        helper.setText(R.id.tv_place,item.station_name)
    }
}
