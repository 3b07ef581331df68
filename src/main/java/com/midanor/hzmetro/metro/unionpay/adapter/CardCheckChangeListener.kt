/*
 * Forwards each checked-state change of a compound button to the adapter's listener, along with
 * the row's layout position; when that listener is null, the change is dropped.
 */
package com.midanor.hzmetro.metro.unionpay.adapter

import android.widget.CompoundButton
import com.midanor.hzmetro.base.BaseHolder
import com.midanor.hzmetro.metro.unionpay.bean.response.BankCardBean

class CardCheckChangeListener(private val holder: BaseHolder,private val bean: BankCardBean?,private val adapter: BankCardAdapter,private val itemh: BaseHolder?, private val itemS:BankCardBean?):CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(p0: CompoundButton?, isChecked: Boolean) {
            adapter.listener?.onCheck(isChecked, holder.getLayoutPosition())
         }
}
