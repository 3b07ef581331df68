/*
 * Shows a success screen with a fixed title; its button opens ProduceCodeActivity with the extra
 * cardType set to 8.
 */
package com.midanor.hzmetro.metro.unionpay.ui

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import com.midanor.hzmetro.R
import com.midanor.hzmetro.base.BaseBizActivity
import com.midanor.hzmetro.base.BasePresenter
import com.midanor.hzmetro.base.BaseView
import com.midanor.hzmetro.metro.ProduceCodeActivity

class UnionPayOpenCardSuccessActivity : BaseBizActivity<BaseView, BasePresenter<BaseView>>() {

    override fun initPresenter(): BasePresenter<BaseView> {
        return BasePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_unionpay_opencard_success
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_title).text = "开通乘车"
        findViewById<Button>(R.id.btn_getcode).setOnClickListener {
            startActivity(Intent(mContext, ProduceCodeActivity::class.java).apply {
                putExtra("cardType", 8)
            })
            // Finishing right after the launch takes this screen off the back stack, so Back from
            // the code screen does not return here.
            finish()
        }
    }
}
