/*
 * Lists the user's bound bank cards, lets them unbind one by long press, and has an edit mode
 * where one card can be checked and made the default. Each presenter success callback (card
 * deleted, default set) ends by reloading the list, and onResume reloads too, so the screen
 * refreshes after returning from AddBankCardActivity. getBankCardListSuccess always puts the
 * screen back out of edit mode, refills the shared mDatas list the adapter renders, and switches
 * between the list views and the empty-state card. Edit mode lives in isEditStatus and is copied
 * into each bean's isShowCbox. onCheck keeps at most one card checked and remembers it in
 * defaultBankCard, which setDefaultBankCard then hands to the presenter.
 */
package com.midanor.hzmetro.metro.unionpay.ui

import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.midanor.hzmetro.R
import com.midanor.hzmetro.base.BaseBizActivity
import com.midanor.hzmetro.kotlin.extension.gone
import com.midanor.hzmetro.kotlin.extension.showToast
import com.midanor.hzmetro.kotlin.extension.visiable
import com.midanor.hzmetro.metro.unionpay.adapter.BankCardAdapter
import com.midanor.hzmetro.metro.unionpay.bean.response.BankCardBean
import com.midanor.hzmetro.metro.unionpay.mvp.BankCardContract
import com.midanor.hzmetro.metro.unionpay.mvp.BankCardPresenter
import com.midanor.hzmetro.util.MySharedPreference


class BankCardActivity : BaseBizActivity<BankCardContract.BankCardView, BankCardPresenter>(), BankCardAdapter.OnCheckListener, BaseQuickAdapter.OnItemLongClickListener, View.OnClickListener, BankCardContract.BankCardView {
    /**
     * True while checkboxes are shown; long-press unbinding is ignored in this mode, and every
     * list reload turns it off.
     */
    private var isEditStatus: Boolean = false
    private var mBankCardAdapter: BankCardAdapter? = null
    /**
     * The same list instance is passed to BankCardAdapter in initData, so it is cleared and
     * refilled in place rather than reassigned.
     */
    private var mDatas: MutableList<BankCardBean> = mutableListOf()

    override fun getLayoutId(): Int = R.layout.activity_my_bankcard

    override fun initPresenter(): BankCardPresenter {
        return BankCardPresenter(this)
    }

    override fun showLoadingDialog(isShowLoading: Boolean) {
        loading(isShowLoading)
    }

    override fun error(msg: String) {
        showToast(msg)
    }

    override fun getBankCardListSuccess(list: List<BankCardBean>) {
        // Stops the spinner started by a swipe refresh.
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
        findViewById<TextView>(R.id.tv_r).text = "编辑"
        isEditStatus = false
        mDatas.clear()
        mDatas.addAll(list)
        mBankCardAdapter?.notifyDataSetChanged()
        // A reload always leaves edit mode, so the set-default button is hidden even if it was
        // showing.
        findViewById<Button>(R.id.btn_set_default_bankcard).gone()
        if (list.isNotEmpty()){
            // If several beans are flagged default, the last one wins; if none is, defaultBankCard
            // keeps its earlier value. isChecked is not set here, so setDefaultBankCard sends
            // nothing until the user checks a card.
            list.forEach { bankCardBean ->
                if (bankCardBean.isDefaultCard){
                    defaultBankCard = bankCardBean
                }
            }
            findViewById<CardView>(R.id.cv_add_bankcard).gone()
            findViewById<TextView>(R.id.tv_longclick_hint).visiable()
            findViewById<FrameLayout>(R.id.fl_add).visiable()
            findViewById<TextView>(R.id.tv_r).visiable()
        }else{
            // With no cards, the add-card card becomes the empty state and the edit toggle, add
            // button and hint are hidden.
            findViewById<CardView>(R.id.cv_add_bankcard).visiable()
            findViewById<TextView>(R.id.tv_longclick_hint).gone()
            findViewById<FrameLayout>(R.id.fl_add).gone()
            findViewById<TextView>(R.id.tv_r).gone()
        }
        findViewById<RecyclerView>(R.id.rv_list).scrollToPosition(0)
    }

    override fun deleteBankCardSuccess() {
        getBankCardList()
        showToast("解绑成功")
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.bank_card)
        findViewById<TextView>(R.id.tv_r).text = "编辑"
        findViewById<TextView>(R.id.tv_r).setOnClickListener(this)
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
            getBankCardList()
        }
        mBankCardAdapter = BankCardAdapter(mDatas)
        mBankCardAdapter?.apply {
            setCheckListener(this@BankCardActivity)
            onItemLongClickListener = this@BankCardActivity
        }
        findViewById<RecyclerView>(R.id.rv_list).adapter = mBankCardAdapter
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_list).isNestedScrollingEnabled = false
        findViewById<FrameLayout>(R.id.fl_add).setOnClickListener(this)
        findViewById<CardView>(R.id.cv_add_bankcard).setOnClickListener(this)
        findViewById<Button>(R.id.btn_set_default_bankcard).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        getBankCardList()
    }

    private fun getBankCardList(){
        mPresenter?.getBankCardList()
    }

    override fun setDefaultBankCardSuccess() {
        showToast("设置成功")
        getBankCardList()
    }

    /**
     * The position check inside the dialog skips the request if a reload shrank mDatas before the
     * user confirmed.
     */
    override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int): Boolean {
        if (!isEditStatus){
            AlertDialog.Builder(this).apply {
                setMessage("确定要解绑当前银行卡吗")
                setNegativeButton("取消", null)
                setPositiveButton("确定") { _, _ ->
                    if (position < mDatas.size) {
                        mPresenter?.unBindBankCard(mDatas[position])
                    }
                }
                show()
            }
        }
        return false
    }

    private var defaultBankCard: BankCardBean? = null

    /**
     * Every card is unchecked first, so at most one stays checked. For example, if card 0 is
     * checked and the user checks card 2, only card 2 ends up checked and the button is enabled.
     * Unchecking clears defaultBankCard and disables the button. A position outside mDatas changes
     * nothing.
     */
    override fun onCheck(isChecked: Boolean, position: Int) {
        if (position < mDatas.size) {
            mDatas.forEach {
                it.isChecked = false
            }
            if (isChecked){
                mDatas[position].isChecked = true
                defaultBankCard = mDatas[position]
                mBankCardAdapter?.notifyDataSetChanged()
                findViewById<Button>(R.id.btn_set_default_bankcard).isEnabled = true
            }else{
                defaultBankCard = null
                findViewById<Button>(R.id.btn_set_default_bankcard).isEnabled = false
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fl_add,R.id.cv_add_bankcard -> {
                // This flag is saved before AddBankCardActivity opens; UnionPayAuthActivity does
                // the same before its own jump there.
                MySharedPreference.save("noGoQRCode", true)
                startActivity(Intent(this@BankCardActivity, AddBankCardActivity::class.java))
            }

            R.id.tv_r -> {
                // With no cards, the edit toggle does nothing.
                if (mDatas.size < 1){
                    return
                }
                isEditStatus = !isEditStatus
                if (isEditStatus){
                    findViewById<TextView>(R.id.tv_r).text = "取消"
                    findViewById<FrameLayout>(R.id.fl_add).gone()
                    findViewById<TextView>(R.id.tv_longclick_hint).gone()
                    findViewById<Button>(R.id.btn_set_default_bankcard).visiable()
                }else{
                    findViewById<TextView>(R.id.tv_r).text = "编辑"
                    findViewById<FrameLayout>(R.id.fl_add).visiable()
                    findViewById<TextView>(R.id.tv_longclick_hint).visiable()
                    findViewById<Button>(R.id.btn_set_default_bankcard).gone()
                }
                // The adapter reads isShowCbox on each bean to decide whether to draw its
                // checkbox, so every bean is updated before the redraw.
                mDatas.forEach {
                    it.isShowCbox = isEditStatus
                }
                mBankCardAdapter?.notifyDataSetChanged()
            }

            R.id.btn_set_default_bankcard -> {
                setDefaultBankCard()
            }
        }
    }

    /**
     * With exactly one card, a toast says it is already the default and no request is made.
     * Otherwise the card is sent only if it is still checked and still in mDatas.
     */
    private fun setDefaultBankCard(){
        if(mDatas.size == 1){
            showToast("已是默认卡")
            return
        }
        defaultBankCard?.takeIf { it.isChecked && mDatas.contains(it) }?.let {
            mPresenter?.setDefaultBankCard(it)
        }
    }
}
