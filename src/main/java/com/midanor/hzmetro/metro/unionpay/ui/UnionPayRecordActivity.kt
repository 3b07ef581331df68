/*
 * Lists ride records in a pull-to-refresh list that pages forward as the user scrolls to its end.
 * Each fetch calls two services in turn: unilateral records, which are merged only into page 1 as
 * type 1 rows, then the paged ride records as type 2 rows. Refresh, resume and load-more all write
 * the shared state curPage, canLoadMore and mDatas, and the thenUI callback applies each result to
 * the list. Tapping a row opens SingleSideActivity for type 1, or ArrearActivity for type 2 rows
 * whose status is 3 or 5.
 */
package com.midanor.hzmetro.metro.unionpay.ui

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.midanor.hzmetro.R
import com.midanor.hzmetro.base.BaseBizActivity
import com.midanor.hzmetro.base.BasePresenter
import com.midanor.hzmetro.base.BaseView
import com.midanor.hzmetro.data.sign.ConvertUtils
import com.midanor.hzmetro.data.sign.RetrofitManager
import com.midanor.hzmetro.kotlin.extension.asyncWithLifecycle
import com.midanor.hzmetro.kotlin.extension.gone
import com.midanor.hzmetro.kotlin.extension.thenUI
import com.midanor.hzmetro.kotlin.extension.visiable
import com.midanor.hzmetro.metro.unionpay.adapter.UnionPayRecordAdapter
import com.midanor.hzmetro.metro.unionpay.bean.request.EmptyBizRequ
import com.midanor.hzmetro.metro.unionpay.bean.request.RecordRequ
import com.midanor.hzmetro.metro.unionpay.bean.response.RecordBean
import com.midanor.hzmetro.metro.unionpay.bean.response.RecordResp
import com.midanor.hzmetro.metro.unionpay.bean.response.SingleSide
import com.midanor.hzmetro.util.Tools
import kotlinx.coroutines.GlobalScope
import java.util.ArrayList

class UnionPayRecordActivity : BaseBizActivity<BaseView, BasePresenter<BaseView>>(), BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    companion object {
        /**
         * Rows asked for per ride-record page; the unilateral request carries no page size.
         */
        const val PAGE_SIZE = 20
    }

    /**
     * The adapter was built over this same list instance, so the code only changes it in place
     * with clear and addAll, followed by notifyDataSetChanged.
     */
    private var mDatas: MutableList<RecordBean> = ArrayList()
    private var unionPayRecordAdapter: UnionPayRecordAdapter = UnionPayRecordAdapter(mDatas)
    /**
     * Set from each ride-record response: true while page_count exceeds the page just fetched, so
     * page_count 3 gives true after page 2 and false after page 3. It keeps its last value when a
     * request fails.
     */
    private var canLoadMore = true
    /**
     * Page most recently asked for: reset to 1 on refresh and resume, raised by load-more, and
     * lowered again when that page fails.
     */
    private var curPage = 1

    override fun initPresenter(): BasePresenter<BaseView> {
        return BasePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_record_union_pay
    }

    override fun initData() {
        Tools.setLight(this, Tools.getSystemScreenBrightness(this))
        findViewById<TextView>(R.id.tv_title).text = "乘车记录"
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
            curPage = 1
            getRecordList(curPage)
        }

        unionPayRecordAdapter.onItemClickListener = this
        // The adapter calls onLoadMoreRequested when the list is scrolled to its end.
        unionPayRecordAdapter.setOnLoadMoreListener(this, findViewById<RecyclerView>(R.id.rv_list))
        findViewById<RecyclerView>(R.id.rv_list).adapter = unionPayRecordAdapter
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(this)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the first, so initData does no fetch of its own.
        // Like a pull to refresh, it asks again from page 1, which replaces the list.
        curPage = 1
        getRecordList(curPage)
    }

    /**
     * 请求乘车记录列表
     * 请求单边列表
     */
    private fun getRecordList(page: Int) {
        // The block builds both request bodies and fetches. Its value, the merged list or null on
        // any exception, reaches thenUI as it.
        GlobalScope.asyncWithLifecycle(this) {
            val requ = RecordRequ()
            requ.method = "UnionPayRideService.getUserRideRecords"
            requ.version = "1.0.0"
            requ.page_size = PAGE_SIZE
            requ.current_page = page
            val requestBody = ConvertUtils.createRequestBody(requ)

            val emptyBizRequ = EmptyBizRequ()
            emptyBizRequ.method = "RideRelationService.rideSingleList"
            emptyBizRequ.version = "1.0.0"
            val singleBody = ConvertUtils.createRequestBody(emptyBizRequ)

            try {
                // The two awaits run one after the other. An exception from either jumps to the
                // catch, so neither part of the page is shown.
                val singleRespResponse = RetrofitManager.getUnionPayService().getSingleSideRecord(singleBody).await()
                val recordListResponse = RetrofitManager.getUnionPayService().getRecord(requestBody).await()
                val singlList: List<SingleSide>? = singleRespResponse.getBizList(SingleSide::class.java)
                val recordResp: RecordResp? = recordListResponse.getBizBean(RecordResp::class.java)
                val dataList = mutableListOf<RecordBean>()

                // Unilateral rows are placed first and only on page 1, so pages loaded later add
                // only ride records and do not repeat them.
                if (page == 1 && null != singlList) {
                    for (data in singlList) {
                        val tmpData = RecordBean()
                        tmpData.type = 1
                        tmpData.unilateral_type = data.unilateral_type
                        // Code 01 fills the entry fields and 02 the exit fields. Any other code
                        // fills neither, though station_name is still copied below.
                        if (data.unilateral_type == "01") {
                            tmpData.in_station_name = data.station_name
                            tmpData.in_time = data.terminal_time.toString()
                        } else if (data.unilateral_type == "02") {
                            tmpData.out_station_name = data.station_name
                            tmpData.out_time = data.terminal_time.toString()
                        }
                        tmpData.trip_no = data.trip_no
                        tmpData.station_name = data.station_name
                        tmpData.station_no = data.station_no
                        tmpData.line_name = data.line_name
                        tmpData.line_no = data.line_no
                        tmpData.claim_time_limit = data.claim_time_limit
                        dataList.add(tmpData)
                    }

                }
                if (null != recordResp) {
                    // This is set before items is read, so a response without items still updates
                    // the paging state.
                    canLoadMore = recordResp.page_count > page
                    val tmpList = recordResp.items
                    if (null != tmpList) {
                        for (data in tmpList) {
                            // Type 2 sends taps on these rows to the status check in onItemClick.
                            data.type = 2
                            dataList.add(data)
                        }
                    }
                }
                dataList
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }.thenUI {
            // Page 1 replaces the list and stops the refresh spinner. Every page then ends the
            // adapter's loading: complete while more pages follow, end after the last.
            if (page == 1) {
                mDatas.clear()
                unionPayRecordAdapter.notifyDataSetChanged()
                findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
            } else if (it == null && page == curPage) {
                curPage--
            }
            if (canLoadMore) {
                unionPayRecordAdapter.loadMoreComplete()
            } else {
                unionPayRecordAdapter.loadMoreEnd()
            }

            // A failed request (null) or an empty result shows tvHint only while the list is
            // empty. Rows added earlier stay.
            if (it != null && it.isNotEmpty()) {
                mDatas.addAll(it)
                unionPayRecordAdapter.notifyDataSetChanged()
                findViewById<TextView>(R.id.tvHint).gone()
            } else if (mDatas.isEmpty()) {
                findViewById<TextView>(R.id.tvHint).visiable()
            }

        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Taps at or past mDatas.size have no row behind them and are ignored.
        if (position < mDatas.size) {
            val recordBean = mDatas.get(position)
            if (recordBean.type == 1) {
                //单边
                val bundle = Bundle()
                // The whole RecordBean is sent as a Serializable extra under the key data.
                bundle.putSerializable("data", recordBean)
                val intent = Intent(this, SingleSideActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            } else {
                //整条
                if (recordBean.status == "3" || recordBean.status == "5") {
                    val bundle = Bundle()
                    bundle.putBoolean("fromRecord", true)
                    val intent = Intent(this, ArrearActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * canLoadMore reflects the last response, so curPage rises only while the server reports more
     * pages. Otherwise the adapter is told the list has ended.
     */
    override fun onLoadMoreRequested() {
        if (canLoadMore) {
            curPage++
            getRecordList(curPage)
        } else {
            unionPayRecordAdapter.loadMoreEnd()
        }
    }
}
