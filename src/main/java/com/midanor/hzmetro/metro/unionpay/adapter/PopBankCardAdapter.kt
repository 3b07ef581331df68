/*
 * Binds rows of a bank card picker: the issuer name with the last four characters of the masked
 * number, a tick shown for the checked card, and the bank logo.
 */
package com.midanor.hzmetro.metro.unionpay.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.midanor.hzmetro.R
import com.midanor.hzmetro.base.BaseHolder
import com.midanor.hzmetro.kotlin.extension.loadUrl
import com.midanor.hzmetro.metro.unionpay.bean.response.BankCardBean

class PopBankCardAdapter(data : MutableList<BankCardBean>)
    : BaseQuickAdapter<BankCardBean, BaseHolder>(R.layout.item_popwindow_choose_bankcard,data) {
    override fun convert(helper: BaseHolder?, item: BankCardBean?) {
        if (helper==null || item ==null){
            return
        }
        // acc_no_show must have at least four characters or substring throws; e.g. "**** 1234"
        // gives "(1234)".
        helper.setText(R.id.tv_bank,item.issue_ame+" (${item.acc_no_show.substring(item.acc_no_show.length-4)})")
        helper.setGone(R.id.ifv_gou,item.isChecked)
        helper.getView<ImageView>(R.id.iv_icon).run {
            if (item.logo_img_url!=null){
                this.loadUrl(item.logo_img_url?:"")
            }
        }

    }
}
