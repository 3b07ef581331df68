/*
 * Lets the user pick a metro station and returns it to the calling screen. On start it requests
 * the line list, selects the first line and loads that line's stations. Tapping a line moves the
 * single selection and loads its stations. Fetched station lists are cached per line number, so
 * returning to a line skips the network when its cached list is non-empty. Tapping a station
 * returns its line and station fields in the result intent and closes the screen.
 */
package com.midanor.hzmetro.metro.unionpay.ui

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.midanor.hzmetro.R
import com.midanor.hzmetro.base.BaseBizActivity
import com.midanor.hzmetro.data.sign.ConvertUtils
import com.midanor.hzmetro.data.sign.RetrofitManager
import com.midanor.hzmetro.kotlin.extension.asyncWithLifecycle
import com.midanor.hzmetro.kotlin.extension.thenUI
import com.midanor.hzmetro.metro.unionpay.adapter.ULineAdapter
import com.midanor.hzmetro.metro.unionpay.adapter.UStationAdapter
import com.midanor.hzmetro.metro.unionpay.bean.request.StationBean
import com.midanor.hzmetro.metro.unionpay.bean.response.LineResp
import com.midanor.hzmetro.metro.unionpay.bean.response.StationResp
import com.midanor.hzmetro.metro.unionpay.mvp.StationContract
import com.midanor.hzmetro.metro.unionpay.mvp.StationPresenter
import kotlinx.coroutines.GlobalScope

/**
 * 银联优惠--选取站点
 */
class UnionPayStationActivity : BaseBizActivity<StationContract.StationView,StationPresenter>(),StationContract.StationView {

    /**
     * These extra keys name the values placed in the result intent, which the caller reads after
     * RESULT_OK.
     */
    companion object {
        const val KEY_LINE_NO = "key_line_no"
        const val KEY_LINE_NAME = "key_line_name"
        const val KEY_STATION_NO = "key_station_no"
        const val KEY_STATION_NAME = "key_station_name"
    }
    override fun showLoadingDialog(isShowLoading: Boolean) {
        loading(isShowLoading)
    }

    override fun initPresenter(): StationPresenter = StationPresenter(this)

    /**
     * The adapters are built on these same list instances, so the lists are changed in place and
     * then the adapter is notified.
     */
    private var mLineList: MutableList<LineResp> = mutableListOf()
    private var mStationList: MutableList<StationResp> = mutableListOf()
    private var mLineAdapter: ULineAdapter = ULineAdapter(mLineList)
    private var mStationAdapter: UStationAdapter = UStationAdapter(mStationList)
    /**
     * Caches station lists by line_no. An empty cached list fails the size check in getStation, so
     * that line is requested again.
     */
    private var mStationMap:MutableMap<String,List<StationResp>> = mutableMapOf()
    override fun initData() {
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "选择站点"
        // Clears every select flag before setting the tapped one, so at most one line is
        // highlighted.
        mLineAdapter.setOnItemClickListener { _, _, position ->
            if (position < mLineList.size) {
                mLineList.forEach { it.select = false }
                mLineList[position].select = true
                mLineAdapter.notifyDataSetChanged()
                getStation(mLineList[position].line_no)
            }
        }
        val rvLine = findViewById<RecyclerView>(R.id.rv_line)
        rvLine.adapter = mLineAdapter
        rvLine.setHasFixedSize(true)

        mStationAdapter.setOnItemClickListener { adapter, view, position ->
            chooseStation(position)
        }
        val rvStation = findViewById<RecyclerView>(R.id.rv_station)
        rvStation.adapter = mStationAdapter
        rvStation.setHasFixedSize(true)
        getLines()
    }

    /**
     * 选择站点
     */
    private fun chooseStation(position: Int) {
        // Guards against a position outside the current station list.
        if (position < mStationList.size) {
            var resp = mStationList[position]
            val intent = Intent()
            intent.putExtra(KEY_LINE_NAME,resp.line_name)
            intent.putExtra(KEY_LINE_NO,resp.line_no)
            intent.putExtra(KEY_STATION_NAME,resp.station_name)
            intent.putExtra(KEY_STATION_NO,resp.station_no)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
    }

    /**
     * 获取线路列表
     */
    private fun getLines() {
        GlobalScope.asyncWithLifecycle(this) {
            var bean = StationBean()
            bean.method = "RideRelationService.unionPayLineList"
            bean.version = "1.0.0"
            // trip_no comes from the launching intent. getStringExtra returns null if the caller
            // did not pass it.
            bean.trip_no = intent.getStringExtra("trip_no")
            val body = ConvertUtils.createRequestBody(bean)
            // Any request exception is printed and turned into null, so the thenUI block does
            // nothing.
            try {
                RetrofitManager.getUnionPayService().getLines(body).await()
            } catch (e:Exception) {
                e.printStackTrace()
                null
            }
        }.thenUI {
            it?.let {
                val lines = it.getBizList<LineResp>(LineResp::class.java)
                // A null or empty result leaves the current lists untouched. Otherwise the first
                // line is highlighted and its stations are loaded.
                if (lines != null && lines.size > 0) {
                    mLineList.clear()
                    mLineList.addAll(lines)
                    mLineList[0].select = true
                    mLineAdapter.notifyDataSetChanged()
                    getStation(lines[0].line_no)
                }
            }
        }
    }

    /**
     * 获取站点列表
     */
    private fun getStation(line_no:String) {
        // On a cache hit the stations are shown at once and no request is made.
        var list = mStationMap[line_no]
        if (list != null && list.size > 0) {
            mStationList.clear()
            mStationList.addAll(list)
            mStationAdapter.notifyDataSetChanged()
            return
        }
        GlobalScope.asyncWithLifecycle(this) {
            var bean = StationBean()
            bean.method = "RideRelationService.unionPayStationList"
            bean.version = "1.0.0"
            bean.line_no = line_no
            bean.trip_no = intent.getStringExtra("trip_no")
            val body = ConvertUtils.createRequestBody(bean)
            try {
                RetrofitManager.getUnionPayService().getStations(body).await()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }.thenUI {
            it?.let {
                val stations = it.getBizList<StationResp>(StationResp::class.java)
                if (stations != null) {
                    // The response is cached even if its line is no longer selected. For example,
                    // the user taps line A and then B, and A's reply arrives late: A is stored,
                    // but the selection check below keeps B's stations on screen.
                    mStationMap[line_no] = stations
                    // Only the stations of the currently highlighted line are shown.
                    if (mLineList.none { line -> line.select && line.line_no == line_no }) return@let
                    mStationList.clear()
                    mStationList.addAll(stations)
                    mStationAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_unionpay_station_select
}
