/*
 * Shows HTML held in ActivityBundleData under "html" in a WebView titled with add_bank_card. It
 * uses a bare BasePresenter because it makes no requests of its own.
 */
package com.midanor.hzmetro.metro.unionpay.ui

import android.webkit.WebView
import android.widget.TextView
import com.midanor.hzmetro.R
import com.midanor.hzmetro.base.BaseBizActivity
import com.midanor.hzmetro.base.BasePresenter
import com.midanor.hzmetro.base.BaseView
import com.midanor.hzmetro.util.ActivityBundleData

/**
 * Shows the bank's page that AddBankCardActivity received from bindBankCard and saved under "html".
 */
class UnionPayH5Activity : BaseBizActivity<BaseView, BasePresenter<BaseView>>() {

    override fun initPresenter(): BasePresenter<BaseView> {
        return BasePresenter()
    }

    override fun getLayoutId(): Int = R.layout.activity_unionpay_h5

    override fun initData() {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.add_bank_card)
        val webView = findViewById<WebView>(R.id.web_view)
        // Scripts in the page run only with JavaScript turned on.
        webView.settings.javaScriptEnabled = true
        // The data must be saved under "html" before this screen opens; otherwise getData returns
        // null.
        webView.loadDataWithBaseURL(null, ActivityBundleData.getInstance().getData<String>("html"), "text/html", "utf-8", null)
    }
}
