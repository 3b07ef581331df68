/*
 * Collects a cardholder's name, bank card number, phone and ID number and submits them to a
 * card-binding service, prefilling the name and ID from the user's existing auth info. Setup
 * attaches the activity as text listener to all four fields, requests the auth info and wires the
 * next button to the bind request. Both requests run through asyncWithLifecycle, and their result,
 * or null after any exception, goes to a thenUI block that first clears the loading state. A bind
 * response either opens a web page screen with the returned HTML or shows the JSON message as a
 * toast.
 */
package com.midanor.hzmetro.metro.unionpay.ui

import android.content.Intent
import android.text.InputType
import android.text.TextUtils
import android.widget.Button
import android.widget.TextView
import com.midanor.hzmetro.R
import com.midanor.hzmetro.base.BaseBizActivity
import com.midanor.hzmetro.base.BasePresenter
import com.midanor.hzmetro.base.BaseView
import com.midanor.hzmetro.data.sign.ConvertUtils
import com.midanor.hzmetro.data.sign.RetrofitManager
import com.midanor.hzmetro.data.sign.bean.BaseBizResponse
import com.midanor.hzmetro.event.FinishEvent
import com.midanor.hzmetro.kotlin.extension.asyncWithLifecycle
import com.midanor.hzmetro.kotlin.extension.showToast
import com.midanor.hzmetro.kotlin.extension.thenUI
import com.midanor.hzmetro.metro.unionpay.bean.request.BindCardBean
import com.midanor.hzmetro.metro.unionpay.bean.request.EmptyBizRequ
import com.midanor.hzmetro.metro.unionpay.bean.response.AuthResp
import com.midanor.hzmetro.util.AesUtils
import com.midanor.hzmetro.util.ActivityBundleData
import com.midanor.hzmetro.view.EditView
import com.google.gson.Gson
import kotlinx.coroutines.GlobalScope

/**
 * Implements the EditView text listener so that any edit in any of the four fields re-evaluates
 * whether the next button is enabled.
 */
class AddBankCardActivity: BaseBizActivity<BaseView, BasePresenter<BaseView>>(), EditView.onTextChangedListener{
    override fun initPresenter(): BasePresenter<BaseView>{
        return BasePresenter()
    }

    override fun initData(){
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.add_bank_card)
        findViewById<EditView>(R.id.ev_name).setOnTextChangedListener(this)
        findViewById<EditView>(R.id.ev_bankcard).setOnTextChangedListener(this)
        findViewById<EditView>(R.id.ev_phone).setOnTextChangedListener(this)
        findViewById<EditView>(R.id.ev_idcard).setOnTextChangedListener(this)
        // Limits the ID field to digits plus x or X, and the card and phone fields to numeric
        // input.
        findViewById<EditView>(R.id.ev_idcard).digits = "0123456789xX"
        findViewById<EditView>(R.id.ev_bankcard).inputType= InputType.TYPE_CLASS_NUMBER
        findViewById<EditView>(R.id.ev_phone).inputType= InputType.TYPE_CLASS_NUMBER
        getAuthInfo()
        findViewById<Button>(R.id.btn_next).setOnClickListener {
            bindCard()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_bankcard
    }

    /**
     * Enables the button only when none of the four fields is empty; content is not checked, so
     * for example a one-digit phone number still enables it.
     */
    override fun onTextChanged(charSequence: CharSequence?) {
        findViewById<Button>(R.id.btn_next).isEnabled = !findViewById<EditView>(R.id.ev_name).text.isEmpty() && !findViewById<EditView>(R.id.ev_bankcard).text.isEmpty() && !findViewById<EditView>(R.id.ev_phone).text.isEmpty() && !findViewById<EditView>(R.id.ev_idcard).text.isEmpty()
    }

    override fun onResume() {
        super.onResume()
        findViewById<EditView>(R.id.ev_name).showInput()
    }

    /**
     * Hides the keyboard for the name and card fields before the activity stops; the phone and ID
     * fields are not hidden here.
     */
    override fun onStop() {
        findViewById<EditView>(R.id.ev_name).hideInput()
        findViewById<EditView>(R.id.ev_bankcard).hideInput()
        super.onStop()
    }

    /**
     * Finishes this screen whenever a FinishEvent is delivered to it.
     */
    fun onEvent(event: FinishEvent) {
        finish();
    }

    /**
     * Shows loading, builds a request from the method name, version and the four field values, and
     * posts it; the field values are read inside the async block.
     */
    private fun bindCard(){
        loading(true)
        GlobalScope.asyncWithLifecycle(this){
            val requ = BindCardBean()
            requ.method = "userBankCardService.bindBankCard"
            requ.version = "1.0.0"
            requ.acc_no = findViewById<EditView>(R.id.ev_bankcard).text
            // Only the ID number is AES-encrypted, with the same fixed key that getAuthInfo uses
            // to decrypt it; card number, phone and name are sent as typed.
            requ.certif_id = AesUtils.encrypt(findViewById<EditView>(R.id.ev_idcard).text, "YOUR_AES_KEY_16B")
            requ.phone = findViewById<EditView>(R.id.ev_phone).text
            requ.real_name = findViewById<EditView>(R.id.ev_name).text
            val requestBody = ConvertUtils.createRequestBody(requ)
            try {
                // Any network or parse failure becomes a null result, so the UI step clears
                // loading and shows a failure message.
                val await = RetrofitManager.getUnionPayService().bindCard(requestBody).await()
                return@asyncWithLifecycle await
            }catch (e : Exception){
                e.printStackTrace()
                return@asyncWithLifecycle null
            }
        }.thenUI {
            loading(false)
            if(it!=null) {
                // An HTML response is a page to show, anything else is a JSON result
                if (it.contentType()?.subtype() == "html") {
                    // The HTML reaches the next screen through the ActivityBundleData singleton
                    // under the key "html" rather than through the Intent, so it is saved before
                    // startActivity.
                    ActivityBundleData.getInstance().saveData("html", it.string())
                    startActivity(Intent(this@AddBankCardActivity, UnionPayH5Activity::class.java))
                }else{
                    // string() reads the body, so each branch reads it only once; a body that Gson
                    // turns into null shows no toast.
                    val json = Gson().fromJson(it.string(), BaseBizResponse::class.java)
                    if(json != null) {
                        showToast(json.messageInfo)
                    }
                }
            }else{
                showToast("绑定银行卡失败，请稍后重试")
            }
        }
    }

    /**
     * Fetches the user's auth info with an otherwise empty request; a failure shows nothing and
     * leaves all fields editable.
     */
    private fun getAuthInfo(){
        loading(true)
        GlobalScope.asyncWithLifecycle(this){
            val requ = EmptyBizRequ()
            requ.method = "AuthUserService.getUserAuthInfo"
            requ.version = "1.0.0"
            val requestBody = ConvertUtils.createRequestBody(requ)
            try {
                val await = RetrofitManager.getUnionPayService().queryAuthInfo(requestBody).await()
                return@asyncWithLifecycle await
            }catch (e: Exception){
                e.printStackTrace()
                return@asyncWithLifecycle null
            }
        }.thenUI {
            loading(false)
            if(it!=null) {
                // The as? cast gives null for a missing bean or one of another type, which leaves
                // the form untouched.
                val authResp = it.getBizBean(AuthResp::class.java) as? AuthResp
                if(authResp != null){
                    if (!TextUtils.isEmpty(authResp.real_name)){
                        findViewById<EditView>(R.id.ev_name).text = authResp.real_name
                        // Each known value is filled in and then disabled so the user cannot
                        // change it; an empty value leaves its field editable.
                        findViewById<EditView>(R.id.ev_name).setEnable(false)
                    }
                    if (!TextUtils.isEmpty(authResp.certif_id)) {
                        // The ID arrives AES-encrypted and is decrypted with the same key that
                        // bindCard uses to encrypt it.
                        findViewById<EditView>(R.id.ev_idcard).text = AesUtils.decrypt(authResp.certif_id, "YOUR_AES_KEY_16B")
                        findViewById<EditView>(R.id.ev_idcard).setEnable(false)
                    }
                }
            }
        }
    }
}
