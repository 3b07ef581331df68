/*
 * Binds each bank card row: an optional two-colour gradient background, a check box, the bank
 * logo, the issuer name, the masked number and a default-card marker. Check changes go to the
 * single OnCheckListener set through setCheckListener, which receives the new state and the row's
 * layout position so the caller can update its own list.
 */
package com.midanor.hzmetro.metro.unionpay.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.midanor.hzmetro.R
import com.midanor.hzmetro.base.BaseHolder
import com.midanor.hzmetro.kotlin.extension.loadUrl
import com.midanor.hzmetro.metro.unionpay.bean.response.BankCardBean
import com.midanor.hzmetro.util.Tools

class BankCardAdapter(datas: List<BankCardBean>) : BaseQuickAdapter<BankCardBean,BaseHolder>(R.layout.item_bankcard,datas) {

    private var mOnCheckListener: OnCheckListener? = null
    val listener: OnCheckListener? get() = mOnCheckListener

    fun setCheckListener(listener: OnCheckListener){
        mOnCheckListener=listener
    }
    override fun convert(helper: BaseHolder?, item: BankCardBean?) {
        if (helper==null || item ==null)return
        val bgUrl=item.back_img_url
        if (bgUrl!=null){
            try {
                // Only a value with a comma is used, read as two colour strings for left and
                // right, e.g. "#FF0000,#0000FF"; parts after the second are ignored, and any parse
                // failure is caught and logged, leaving the background unchanged.
                if (bgUrl.contains(",")){
                    val ints=bgUrl.split(",")
                    val color = intArrayOf(Color.parseColor(ints[0]), Color.parseColor(ints[1]))
                    val drawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, color)
                    drawable.gradientType = GradientDrawable.LINEAR_GRADIENT
                    drawable.cornerRadius = Tools.dp2px(mContext, 8f).toFloat()
                    helper.getView<ConstraintLayout>(R.id.root).background=drawable
                }
            }catch (e :Exception){
                e.printStackTrace()
            }
        }
        val cbox =helper.getView<CheckBox>(R.id.cbox)
        // The listener is removed before the state is restored so that binding a recycled row does
        // not report a check change the user never made.
        cbox.setOnCheckedChangeListener(null)
        if (cbox.isChecked != item.isChecked) {
            cbox.isChecked = item.isChecked
        }
        cbox.visibility = if (item.isShowCbox) View.VISIBLE else View.GONE
        cbox.setOnCheckedChangeListener{
            buttonView, isChecked ->
            if (mOnCheckListener!=null){
                // layoutPosition is read at the moment of the click, not when the row was bound.
                mOnCheckListener?.onCheck(isChecked,helper.layoutPosition)
            }
        }
        helper.getView<ImageView>(R.id.iv_bank).run {
            if (item.logo_img_url!=null){
                this.loadUrl(item.logo_img_url?:"")
            }

        }
        helper.setText(R.id.tv_bank,item.issue_ame)
        helper.setText(R.id.tv_cardno,item.acc_no_show)
        helper.setGone(R.id.tv_default,item.isDefaultCard)




    }

    interface OnCheckListener{
       fun onCheck(isChecked: Boolean,position: Int)
    }
}
