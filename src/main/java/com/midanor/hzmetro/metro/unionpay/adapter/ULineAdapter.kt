/*
 * Binds metro line rows, showing each line's name and marking the selected line with a white
 * background and every other line with a transparent one.
 */
package com.midanor.hzmetro.metro.unionpay.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.midanor.hzmetro.R
import com.midanor.hzmetro.base.BaseHolder
import com.midanor.hzmetro.metro.unionpay.bean.response.LineResp

class ULineAdapter(datas: List<LineResp>) : BaseQuickAdapter<LineResp, BaseHolder>(R.layout.item_unionpay_line, datas) {
    /**
     * Holds the list given to the constructor, the same one passed to the base adapter.
     */
    var datas:List<LineResp>
    init {
        this.datas = datas
    }
    override fun convert(helper: BaseHolder?, item: LineResp?) {
        if (helper ==null || item ==null){
            return
        }
        helper.setText(R.id.tv_line_name,item.line_name)
        helper.setBackgroundColor(R.id.ll_root,mContext.resources.getColor(if (item.isSelect) R.color.white else R.color.transparent))
    }

}
