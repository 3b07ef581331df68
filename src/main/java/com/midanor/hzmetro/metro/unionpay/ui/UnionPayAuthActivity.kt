/*
 * Opens UnionPay card authorization for the user with a single button. A tap shows the loading
 * dialog and builds an EmptyBizRequ that names the remote method and version. It then posts the
 * request through the UnionPay service in a coroutine bound to this activity's lifecycle and
 * handles the reply on the UI thread. The reply's business payload is read as a Boolean: true
 * opens the success screen and closes this one, and false shows the server message. When there is
 * no Boolean payload, sub_result decides whether to send the user to add a bank card.
 */
package com.midanor.hzmetro.metro.unionpay.ui

import android.content.Intent

import android.widget.Button
import android.widget.TextView
import com.midanor.hzmetro.R
import com.midanor.hzmetro.base.BaseBizActivity
import com.midanor.hzmetro.base.BasePresenter
import com.midanor.hzmetro.base.BaseView
import com.midanor.hzmetro.data.sign.ConvertUtils
import com.midanor.hzmetro.data.sign.RetrofitManager
import com.midanor.hzmetro.kotlin.extension.asyncWithLifecycle
import com.midanor.hzmetro.kotlin.extension.thenUI
import com.midanor.hzmetro.kotlin.extension.showToast
import com.midanor.hzmetro.metro.unionpay.bean.request.EmptyBizRequ
import com.midanor.hzmetro.util.MySharedPreference

import kotlinx.coroutines.GlobalScope

class UnionPayAuthActivity : BaseBizActivity<BaseView,BasePresenter<BaseView>>(){
    override fun getLayoutId(): Int = R.layout.activity_unionpay_auth

    /**
     * This screen has no presenter logic of its own; the request is made directly in initData.
     */
    override fun initPresenter(): BasePresenter<BaseView> {
        return BasePresenter()
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_title).text = "开通授权"
        findViewById<Button>(R.id.btn_auth).setOnClickListener {
            loading(true)
            // Any failure is caught and turned into null, so the loading dialog is always
            // dismissed; a null result shows a failure message.
            GlobalScope.asyncWithLifecycle(this) {
                val requ = EmptyBizRequ()
                // The method name and version are written into the request body that ConvertUtils
                // builds.
                requ.method = "UnionPayCardService.userOpenUnionPayCard"
                requ.version = "1.0.0"
                val requestBody = ConvertUtils.createRequestBody(requ)
                try {
                    val unionPayService = RetrofitManager.getUnionPayService()
                    unionPayService.userRegister(requestBody).await()
                }catch (e:Exception){
                    e.printStackTrace()
                    null
                }
            }.thenUI {
                loading(false)
                // The result is null only when the request threw. In that case the when below has
                // no matching branch, so this toast is the only feedback.
                if (it == null) showToast("授权失败，请稍后重试")
                when {
                    it != null -> {
                        // The safe cast gives null when the payload is missing or is not a
                        // Boolean, which leads to the sub_result branch.
                        val isSuccess = it.getBizBean(Boolean::class.java) as? Boolean
                        if (isSuccess != null) {
                            if (isSuccess) {
                                startActivity(Intent(this@UnionPayAuthActivity, UnionPayOpenCardSuccessActivity::class.java))
                                // Finishing here means Back does not return to this screen after a
                                // successful authorization.
                                finish()
                            } else {
                                showToast(it.messageInfo)
                            }
                        } else {
                            // These codes mean no bank card is bound yet
                            when (it.sub_result) {
                                "200001", "200002" -> {
                                    showToast("请先添加银行卡")
                                    // Sets the same flag BankCardActivity saves before opening
                                    // AddBankCardActivity; unlike the success path, this screen
                                    // stays open.
                                    MySharedPreference.save("noGoQRCode", true)
                                    startActivity(Intent(this@UnionPayAuthActivity, AddBankCardActivity::class.java))

                                }
                                else -> showToast(it.messageInfo)
                            }
                        }
                    }
                }
            }
        }
    }
}
