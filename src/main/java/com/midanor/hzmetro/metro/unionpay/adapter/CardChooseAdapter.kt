/*
 * Binds bank cards into rows of a choose-card popup list. Each row shows the bank name with the
 * last four characters of the card number, a check mark driven by the card's checked flag, and the
 * bank logo.
 */
package com.midanor.hzmetro.metro.unionpay.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.midanor.hzmetro.R
import com.midanor.hzmetro.base.BaseHolder
import com.midanor.hzmetro.kotlin.ext.loadUrl
import com.midanor.hzmetro.metro.unionpay.bean.response.BankCardBean

class CardChooseAdapter(data: MutableList<BankCardBean>) :
    BaseQuickAdapter<BankCardBean, BaseHolder>(R.layout.item_popwindow_choose_bankcard, data) {
    public override fun convert(helper: BaseHolder?, item: BankCardBean?) {
        bindChooseCard(helper, item)
    }

    /**
     * Returns without binding when either argument is null. acc_no_show needs at least four
     * characters, since for "****1234" the suffix is taken from index length minus four.
     */
    protected fun bindChooseCard(holder: BaseHolder?, bean: BankCardBean?) {
        if (holder == null || bean == null) return

        // Shows the bank name followed by the last four digits of the card number
        holder.setText(
            R.id.tv_bank,
            bean.issue_ame + " (" + bean.acc_no_show.substring(bean.acc_no_show.length - 4) + ')'
        )
        holder.setGone(R.id.ifv_gou, bean.isChecked)
        val iv_icon = holder.getView(R.id.iv_icon) as ImageView
        val logoUrl = bean.logo_img_url
        logoUrl?.let { iv_icon.loadUrl(it) }
    }

}
