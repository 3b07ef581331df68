/*
 * Shows a user's unpaid trip bills and lets them pay those bills with a chosen bank card. Each
 * onResume asks the presenter for the arrear list and the card list, and the success callbacks
 * fill arrearList and bankCardList and select the first card. A full-screen popup lets the user
 * pick another card or go to AddBankCardActivity. The pay button sends the selected card and every
 * trip number to the presenter. Its enabled state is recomputed through the TextWatcher callbacks
 * from the card label, the amount text and isPaying.
 */
package com.midanor.hzmetro.metro.unionpay.ui

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.midanor.hzmetro.R
import com.midanor.hzmetro.base.BaseBizActivity
import com.midanor.hzmetro.kotlin.extension.showToast
import com.midanor.hzmetro.metro.ProduceCodeActivity
import com.midanor.hzmetro.metro.unionpay.adapter.ArrearAdapter
import com.midanor.hzmetro.metro.unionpay.adapter.PopBankCardAdapter
import com.midanor.hzmetro.metro.unionpay.adapter.UnionPayRecordAdapter
import com.midanor.hzmetro.metro.unionpay.bean.response.BankCardBean
import com.midanor.hzmetro.metro.unionpay.bean.response.UnPayBean
import com.midanor.hzmetro.metro.unionpay.mvp.ArrearContract
import com.midanor.hzmetro.metro.unionpay.mvp.ArrearPresenter
import com.midanor.hzmetro.util.MySharedPreference
import com.midanor.hzmetro.util.Tools

class ArrearActivity : BaseBizActivity<ArrearContract.ArrearView, ArrearContract.AbstractPresenter>(), ArrearContract.ArrearView, TextWatcher {
    private var mPopWindow: PopupWindow? = null
    private val bankCardList = ArrayList<BankCardBean>()
    private val arrearList = ArrayList<UnPayBean.PayBackDTO>()
    private lateinit var arreraAdapter: ArrearAdapter
    /**
     * Holds the acc_no_show of the selected card. While it is empty, tapping pay does nothing.
     */
    private var curBankNo = ""
    private var bankId = ""
    /**
     * Starts true and is changed only in getArrearListSuccess, and only to false, so once cleared
     * it stays false for the life of this activity.
     */
    private var isPaying = true

    override fun initPresenter() = ArrearPresenter(this)

    override fun initData() {
        isCanSlideClose = false
        findViewById<TextView>(R.id.tv_title).text = "欠费账单"
        Tools.setLight(this, Tools.getSystemScreenBrightness(this))
        // Both views report to afterTextChanged, so any change to the card label or the amount
        // recomputes whether pay is enabled.
        findViewById<TextView>(R.id.tv_bankcard).addTextChangedListener(this)
        findViewById<TextView>(R.id.tv_amount).addTextChangedListener(this)
        findViewById<RelativeLayout>(R.id.rl_bankcard).setOnClickListener { showPopWindow() }
        findViewById<Button>(R.id.btn_pay).setOnClickListener {
            if (arrearList.size > 0) {
                if (curBankNo.isNotEmpty()) {
                    val tripNos = ArrayList<String>()
                    arrearList.forEach { tripNos.add(it.trip_no) }
                    // tripNos has one entry per loaded arrear item, in list order, so all bills
                    // are paid together in one request.
                    mPresenter?.pay(bankId, curBankNo, tripNos)
                }
            }
        }
        arreraAdapter = ArrearAdapter(arrearList)
        with(findViewById<RecyclerView>(R.id.rv_list)) {
            layoutManager = LinearLayoutManager(this@ArrearActivity)
            adapter = arreraAdapter
        }
    }

    /**
     * Reloading on every resume also picks up a card added in AddBankCardActivity. The card
     * callback then resets the selection to the first card.
     */
    override fun onResume() {
        mPresenter?.getArrearList()
        mPresenter?.getBankCardList()
        super.onResume()
    }

    private fun showPopWindow() {
        val contentView: View = LayoutInflater.from(this).inflate(R.layout.layout_pop_choose_bankcard, null)
        // -1 is MATCH_PARENT, so the popup covers the whole window, and focusable is true so it
        // takes touch and back-key input.
        mPopWindow = PopupWindow(contentView, -1, -1, true).apply {
            (contentView.findViewById<View>(R.id.tv_cancel) as TextView).setOnClickListener { dismissPop() }
            (contentView.findViewById<View>(R.id.view_sapce) as View).setOnClickListener { dismissPop() }
            (contentView.findViewById<View>(R.id.rl_add_bankcard) as RelativeLayout).setOnClickListener {
                dismissPop()
                MySharedPreference.save("noGoQRCode", true)
                startActivity(Intent(this@ArrearActivity, AddBankCardActivity::class.java))
            }
            with(contentView.findViewById<View>(R.id.rv_bankcard) as RecyclerView) {
                // The adapter wraps the same bankCardList instance, so the checked flags set below
                // show up the next time the popup opens.
                val adapter = PopBankCardAdapter(bankCardList)
                adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
                    if (position < bankCardList.size) {
                        curBankNo = bankCardList[position].acc_no_show
                        bankId = bankCardList[position].id
                        // The label is the issuer name followed by the last four characters of the
                        // masked number; for example, "6222****1234" contributes "1234".
                        this@ArrearActivity.findViewById<TextView>(R.id.tv_bankcard).text = "${bankCardList[position].issue_ame}${bankCardList[position].acc_no_show.substring(bankCardList[position].acc_no_show.length - 4)}"
                        // Clears every flag first so exactly one card is marked checked.
                        bankCardList.forEach { it.checked = false }
                        bankCardList[position].checked = true
                        dismissPop()
                    }
                }
                layoutManager = LinearLayoutManager(this@ArrearActivity)
                this.adapter = adapter
            }
            // Uses the first child of the content frame as the anchor view for showAtLocation.
            val parent = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
            setContentView(contentView)
            isOutsideTouchable = true
            isClippingEnabled = false //覆盖状态栏
            // Raises the popup by the navigation bar height when one is present, and by 0
            // otherwise.
            val removeButtomHeight = if (Tools.hasNavBar(this@ArrearActivity)) Tools.getNavigateBarHeight(this@ArrearActivity) else 0
            showAtLocation(parent, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, removeButtomHeight)
        }
    }

    private fun dismissPop() {
        // Checks first so a popup that was never created, or is already hidden, is left alone.
        if (isPopShow())
            mPopWindow?.dismiss()
    }

    private fun isPopShow(): Boolean {
        return if (mPopWindow != null) mPopWindow!!.isShowing else false
    }

    override fun onDestroy() {
        // Dismisses before destruction so the popup window is not left attached to a finished
        // activity.
        dismissPop()
        super.onDestroy()
    }

    override fun showLoadingDialog(isShowLoading: Boolean) {
        loading(isShowLoading)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_unionpay_arrear
    }

    override fun getBankCardListSuccess(list: MutableList<BankCardBean>) {
        // An empty list keeps the previous selection and the previous bankCardList.
        if (list.isNotEmpty()) {
            curBankNo = list[0].acc_no_show
            bankId = list[0].id
            // Marks the first card checked before copying it into bankCardList, so the popup opens
            // with it selected.
            list[0].checked = true
            findViewById<TextView>(R.id.tv_bankcard).text = "${list[0].issue_ame}${list[0].acc_no_show.substring(list[0].acc_no_show.length - 4)}"
            bankCardList.clear()
            bankCardList.addAll(list)
        }
    }

    override fun getArrearListSuccess(unPayBean: UnPayBean) {
        if (unPayBean.paybackList != null && unPayBean.paybackList.isNotEmpty()) {
            // Any status other than 4 clears isPaying. For example, statuses [4, 4] keep it true
            // and the button reads "补缴中", while [4, 1] clear it.
            for (it in unPayBean.paybackList) {
                if (it.status != 4) {
                    isPaying = false
                    break
                }
            }
            if (isPaying) {
                findViewById<Button>(R.id.btn_pay).text = "补缴中"
            }
            arrearList.clear()
            arrearList.addAll(unPayBean.paybackList)
            arreraAdapter.notifyDataSetChanged()
        } else {
            arrearList.clear()
            arreraAdapter.notifyDataSetChanged()
            findViewById<Button>(R.id.btn_pay).text = "补缴中"
            findViewById<Button>(R.id.btn_pay).isEnabled = false
        }
        try {
            // total_amount is converted with changeF2Y. If the conversion fails, the exception is
            // printed and the amount text is left unchanged. Setting this text also runs
            // afterTextChanged.
            findViewById<TextView>(R.id.tv_amount).text = "${UnionPayRecordAdapter.changeF2Y(unPayBean.total_amount.toLong())} 元"
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun paySuccess() {
        // Waits 2500 ms before hiding the loading dialog and leaving the screen.
        uiHnadler.postDelayed({
            showLoadingDialog(false)
            showToast("支付处理中，马上就可以乘车哦~")
            // When started with fromRecord set to true, the activity only finishes. Otherwise it
            // opens ProduceCodeActivity with cardType 8 and then finishes.
            if (intent?.extras?.getBoolean("fromRecord") == true) {
                finish()
                return@postDelayed
            }
            val intent = Intent(this, ProduceCodeActivity::class.java)
            intent.putExtra("cardType", 8)
            startActivity(intent)
            finish()
        }, 2500)
    }

    override fun payFail(msg: String?) {
        // With a null message nothing happens, and the loading dialog stays visible.
        msg?.let {
            showLoadingDialog(false)
            showToast(it)
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // Pay is enabled only when both the card label and the amount are non-empty and isPaying
        // is false.
        findViewById<Button>(R.id.btn_pay).isEnabled = findViewById<TextView>(R.id.tv_bankcard).text.isNotEmpty() && findViewById<TextView>(R.id.tv_amount).text.isNotEmpty() && !isPaying
    }

    /**
     * Required by TextWatcher; only afterTextChanged is used.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }
}
