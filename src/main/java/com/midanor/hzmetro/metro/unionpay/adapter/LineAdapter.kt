/*
 * Binds line names into list rows and marks the selected line with the row background; the
 * selection comes from each item's isSelect flag, and the adapter holds none itself.
 */
package com.midanor.hzmetro.metro.unionpay.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.midanor.hzmetro.R
import com.midanor.hzmetro.base.BaseHolder
import com.midanor.hzmetro.metro.unionpay.bean.response.LineResp

class LineAdapter(datas: MutableList<LineResp>) :
    BaseQuickAdapter<LineResp, BaseHolder>(R.layout.item_unionpay_line, datas) {

    private val lines = datas

    public override fun convert(holder: BaseHolder?, item: LineResp?) {
        bindLine(holder,item)
    }

    protected fun bindLine(holder: BaseHolder?, resp: LineResp?) {
        if (holder == null || resp == null) return
        holder.setText(R.id.tv_line_name, resp.line_name)
        // Both branches set a color, so a recycled row that last showed a selected line is reset
        // to transparent.
        holder.setBackgroundColor(
            R.id.ll_root, mContext.resources.getColor(
                if (resp.isSelect) R.color.white else R.color.transparent
            )
        )
    }

}
