/*
 * Lets the user fill in the missing half of a metro trip that has only its entry or only its exit
 * recorded, then submits the claim. The recorded side comes either from a RecordBean passed in the
 * intent or from the first item the server returns. Both paths copy line, station and trip data
 * into singleSideRequ, set terminalTime, and call updateUI. updateUI fixes which side is known,
 * limits the time picker to that day, and makes the other row open a station chooser. Picked times
 * and stations are written into the same request object, and afterTextChanged enables the submit
 * button only when all three rows have text; budeng then sends that object.
 */
package com.midanor.hzmetro.metro.unionpay.ui

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.midanor.hzmetro.R
import com.midanor.hzmetro.base.BaseBizActivity
import com.midanor.hzmetro.base.BasePresenter
import com.midanor.hzmetro.base.BaseView
import com.midanor.hzmetro.data.sign.ConvertUtils
import com.midanor.hzmetro.data.sign.RetrofitManager
import com.midanor.hzmetro.kotlin.extension.asyncWithLifecycle
import com.midanor.hzmetro.kotlin.extension.showToast
import com.midanor.hzmetro.kotlin.extension.thenUI
import com.midanor.hzmetro.metro.ProduceCodeActivity
import com.midanor.hzmetro.metro.unionpay.bean.request.EmptyBizRequ
import com.midanor.hzmetro.metro.unionpay.bean.request.SingleSideRequ
import com.midanor.hzmetro.metro.unionpay.bean.response.RecordBean
import com.midanor.hzmetro.metro.unionpay.bean.response.SingleSide
import com.midanor.hzmetro.util.DateUtils
import com.midanor.hzmetro.util.Tools
import com.midanor.hzmetro.view.PersonalEntryView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.GlobalScope

class SingleSideActivity : BaseBizActivity<BaseView, BasePresenter<BaseView>>(), View.OnClickListener, TextWatcher {

    /**
     * Only afterTextChanged does any work; this callback and beforeTextChanged are empty because
     * the TextWatcher interface requires them.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // The submit button is enabled only once entry, exit and time are all filled in
        findViewById<Button>(R.id.btn_sure)
            .apply {
                isEnabled = this@SingleSideActivity.findViewById<PersonalEntryView>(R.id.pev_enter).rightDes.isNotEmpty() &&
                    this@SingleSideActivity.findViewById<PersonalEntryView>(R.id.pev_exit).rightDes.isNotEmpty() &&
                    this@SingleSideActivity.findViewById<PersonalEntryView>(R.id.pev_time).rightDes.isNotEmpty()
            }
    }

    /**
     * Stays null until updateUI builds the picker, so showing or hiding it before the data loads
     * does nothing.
     */
    private var pvTime: TimePickerView? = null

    /**
     * Serves as both the picker's first selection and its lower bound, and updateUI sets it in
     * place; like endDate it uses a GMT+08:00 calendar.
     */
    private var startDate: Calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"))

    private var endDate: Calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"))

    /**
     * Collects line, station and trip from the record, scan_time from the picker, and method and
     * version at submit time; budeng sends this same object.
     */
    private var singleSideRequ = SingleSideRequ()

    /**
     * Time of the side that was recorded. The picker checks every chosen time against it, and it
     * stays 0 until data loads.
     */
    private var terminalTime = 0L

    /**
     * True when entry is recorded and the user supplies the exit. It sets which way the picker
     * compares times and which row setScanTime refreshes.
     */
    private var isEnterSide = true

    /**
     * Set only when the screen opens with a RecordBean; it stops a successful claim from opening
     * ProduceCodeActivity.
     */
    private var fromRecordActivity = false

    override fun initPresenter(): BasePresenter<BaseView> {
        return BasePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_budeng
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_title).text = "行程补登"
        Tools.setLight(this, Tools.getSystemScreenBrightness(this))

        // Each row reports its text changes here, so the submit button is checked again after
        // every change.
        findViewById<PersonalEntryView>(R.id.pev_enter).addRightTextChangedListener(this)
        findViewById<PersonalEntryView>(R.id.pev_exit).addRightTextChangedListener(this)
        findViewById<PersonalEntryView>(R.id.pev_time).addRightTextChangedListener(this)
        // The time row always opens the picker. The entry and exit rows get click handlers later,
        // in updateUI, depending on which side is missing.
        findViewById<PersonalEntryView>(R.id.pev_time).setOnClickListener(this)
        findViewById<Button>(R.id.btn_sure).setOnClickListener(this)

        // With no serializable "data" extra the record is fetched from the server. An extra that
        // is not a RecordBean loads nothing.
        if (getIntent() == null || getIntent().extras == null || getIntent().extras!!.getSerializable("data") == null)
            getSingleSideInfo()
        else{
            var bean = getIntent().extras!!.getSerializable("data")
            if (bean is RecordBean){
                fromRecordActivity = true
                singleSideRequ.apply {
                    line_name = bean.line_name
                    line_no = bean.line_no
                    station_no = bean.station_no
                    station_name = bean.station_name
                    trip_no = bean.trip_no
                }
                // Type "01" uses in_time and any other type uses out_time; the value is turned
                // into a Long with toLong.
                terminalTime = (if (bean.unilateral_type.equals("01")) bean.in_time else bean.out_time).toLong()
                updateUI(
                    bean.claim_time_limit,
                    bean.unilateral_type,
                    bean.station_name
                )
            }
        }


    }

    /**
     * Sends a request with no body fields, named by its method string. An exception is caught and
     * turned into null, so thenUI only hides the loading state.
     */
    private fun getSingleSideInfo() {
        loading(true)
        GlobalScope.asyncWithLifecycle(this) {
            val request = EmptyBizRequ().apply {
                method = "RideRelationService.rideSingleList"
                version = "1.0.0"
            }
            val requestBody = ConvertUtils.createRequestBody(request)
            try {
                RetrofitManager.getUnionPayService().getSingleSideRecord(requestBody).await()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }.thenUI { response ->
            loading(false)
            // Only the first entry is used. A null response or an empty list leaves every row
            // blank.
            response?.getBizList(SingleSide::class.java)?.apply {
                (if (this.size > 0) {
                    this[0]
                } else null)?.apply {
                    singleSideRequ.line_name = this.line_name
                    singleSideRequ.line_no = this.line_no
                    singleSideRequ.station_no = this.station_no
                    singleSideRequ.station_name = this.station_name
                    singleSideRequ.trip_no = this.trip_no
                    // Here terminal_time is taken directly, while the RecordBean path picks
                    // in_time or out_time by type.
                    terminalTime = this.terminal_time
                    updateUI(
                        this.claim_time_limit,
                        this.unilateral_type,
                        this.station_name
                    )
                }
            }
        }
    }

    private fun updateUI(limitTime: Long, unilateralType: String, stationName: String) {
        // Shows the claim deadline, limitTime, formatted into the hint string.
        findViewById<TextView>(R.id.tv_hint).text =
            String.format(
                resources.getString(R.string.string_budeng_msg),
                DateUtils.getYearMonthDayHourMinute(limitTime)
            )

        // Pins the picker range to the calendar day of terminalTime. getMonth returns 1–12 but
        // Calendar months start at 0, so "03" becomes 3 and is stored as 2. The range covers the
        // whole day, from 00:00 to 23:59.
        startDate.set(getYear(terminalTime), getMonth(terminalTime) - 1, getDay(terminalTime), 0, 0)
        endDate.set(getYear(terminalTime), getMonth(terminalTime) - 1, getDay(terminalTime), 23, 59)
        // The picker is built only after startDate and endDate are set, because the builder is
        // given both calendars.
        initTimePickView()

        // Types other than "01" and "02" match neither branch, so isEnterSide stays true and
        // neither station row can be tapped.
        when (unilateralType) {
            "01" -> {
                isEnterSide = true
                // Entry is known, so the exit row opens the station chooser and the entry row
                // shows the recorded time and station.
                findViewById<PersonalEntryView>(R.id.pev_exit).setOnClickListener(this@SingleSideActivity)
                findViewById<PersonalEntryView>(R.id.pev_enter).rightDes =
                    "${DateUtils.getYearMonthDayHourMinute(terminalTime)} $stationName"
                findViewById<PersonalEntryView>(R.id.pev_enter).setIsShowIcon(false)
                findViewById<PersonalEntryView>(R.id.pev_time).setTitle("出站时间")
            }
            "02" -> {
                // Exit is known, so the roles swap: the entry row is the one the user fills in.
                isEnterSide = false
                findViewById<PersonalEntryView>(R.id.pev_enter).setOnClickListener(this)
                findViewById<PersonalEntryView>(R.id.pev_exit).rightDes =
                    "${DateUtils.getYearMonthDayHourMinute(terminalTime)} $stationName"
                findViewById<PersonalEntryView>(R.id.pev_exit).setIsShowIcon(false)
                findViewById<PersonalEntryView>(R.id.pev_time).setTitle("进站时间")
            }
        }

        // Disables submit once the deadline has passed.
        if (limitTime < System.currentTimeMillis()) {
            findViewById<Button>(R.id.btn_sure).isEnabled = false
        }
    }

    /**
     * The apply block sets the calendar, not the formatter. The formatter then prints the millis
     * in the default time zone, so "yyyy" gives four digits that are parsed to an Int.
     */
    private fun getYear(timestamp: Long): Int {
        val calendar = Calendar.getInstance()
        return SimpleDateFormat("yyyy", Locale.CHINA)
            .apply { calendar.timeInMillis = timestamp }
            .format(calendar.timeInMillis).toInt()
    }

    private fun getMonth(timestamp: Long): Int {
        val calendar = Calendar.getInstance()
        return SimpleDateFormat("MM", Locale.CHINA)
            .apply { calendar.timeInMillis = timestamp }
            .format(calendar.timeInMillis).toInt()
    }

    /**
     * Same pattern with "dd", so "07" becomes 7.
     */
    private fun getDay(timestamp: Long): Int {
        val calendar = Calendar.getInstance()
        return SimpleDateFormat("dd", Locale.CHINA)
            .apply { calendar.timeInMillis = timestamp }
            .format(calendar.timeInMillis).toInt()
    }

    /**
     * Shows and stores the picked time. If a station has already been chosen for the missing side,
     * that row is rewritten so its text starts with the new time followed by the stored station
     * name.
     */
    private fun setScanTime(timestamp: Long) {
        findViewById<PersonalEntryView>(R.id.pev_time).rightDes = DateUtils.getYearMonthDayHourMinute(timestamp)
        findViewById<PersonalEntryView>(R.id.pev_time).setIsShowIcon(false)
        singleSideRequ.scan_time = timestamp
        if (isEnterSide) {
            if (findViewById<PersonalEntryView>(R.id.pev_exit).rightDes.isNotEmpty()) {
                findViewById<PersonalEntryView>(R.id.pev_exit).rightDes =
                    "${findViewById<PersonalEntryView>(R.id.pev_time).rightDes} ${singleSideRequ.station_name}"
            }
        } else {
            if (findViewById<PersonalEntryView>(R.id.pev_enter).rightDes.isNotEmpty()) {
                findViewById<PersonalEntryView>(R.id.pev_enter).rightDes =
                    "${findViewById<PersonalEntryView>(R.id.pev_time).rightDes} ${singleSideRequ.station_name}"
            }

        }
    }

    private fun initTimePickView() {
        // The check is strict. An exit must be later than terminalTime and an entry earlier; an
        // equal time is refused with a toast and nothing is stored.
        val pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            if (isEnterSide) {
                (date.time > terminalTime).apply {
                    if (this) {
                        setScanTime(date.time)
                    } else {
                        showToast("出站时间必须大于进站时间")
                    }
                }
            } else {
                (date.time < terminalTime).apply {
                    if (this) {
                        setScanTime(date.time)
                    } else {
                        showToast("进站时间必须小于出站时间")
                    }
                }
            }

        })
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .setCancelText("取消")
            .setSubmitText("完成")
            .setContentTextSize(16)
            .setTitleSize(16)
            .setTitleText("选择时间")
            .setOutSideCancelable(true)
            .isCyclic(false)
            .setTitleColor(resources.getColor(R.color.tv_3))
            .setSubmitColor(resources.getColor(R.color.C008EFF))
            .setCancelColor(resources.getColor(R.color.tv_9))
            .setTitleBgColor(resources.getColor(R.color.f1f1f1))
            .setBgColor(resources.getColor(R.color.white))
            .setDate(startDate)
            .setRangDate(startDate, endDate)
            .setLabel("年", "月", "日", "点", "分", "")
            .isCenterLabel(false)
            .isDialog(false)
            .setDecorView(window.decorView.findViewById<View>(android.R.id.content) as ViewGroup)
            .build()
        this.pvTime = pvTime
    }

    private fun showTimePickView() {
        pvTime?.apply {
            show()
        }
    }

    private fun hideTimePickView() {
        pvTime?.apply {
            dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the picker if it is showing as the activity is destroyed.
        hideTimePickView()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_sure -> {
                budeng()
            }

            R.id.pev_time -> {
                showTimePickView()
            }
            R.id.pev_enter -> {
                // Opens the station chooser with the trip number. Request code 1 marks the entry
                // side and 2 the exit side for onActivityResult.
                Intent().apply {
                    setClass(mContext, UnionPayStationActivity::class.java)
                    putExtra("trip_no", singleSideRequ.trip_no)
                    startActivityForResult(this, 1)
                }
            }

            R.id.pev_exit -> {
                Intent().apply {
                    setClass(mContext, UnionPayStationActivity::class.java)
                    putExtra("trip_no", singleSideRequ.trip_no)
                    startActivityForResult(this, 2)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled. A cancelled chooser leaves the request and rows unchanged.
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    1 -> {
                        data?.apply {
                            // Replaces the line and station values copied from the record, so the
                            // request carries the station chosen for the missing side.
                            singleSideRequ.line_no = getStringExtra("key_line_no")
                            singleSideRequ.line_name = getStringExtra("key_line_name")
                            singleSideRequ.station_no = getStringExtra("key_station_no")
                            singleSideRequ.station_name = getStringExtra("key_station_name")

                            // The row starts with the time row's text. If no time has been picked
                            // yet, that part is empty; setScanTime adds the time once one is
                            // chosen.
                            findViewById<PersonalEntryView>(R.id.pev_enter).rightDes =
                                "${findViewById<PersonalEntryView>(R.id.pev_time).rightDes ?: ""} ${singleSideRequ.station_name}"
                            findViewById<PersonalEntryView>(R.id.pev_enter).setIsShowIcon(false)

                        }
                    }
                    2 -> {
                        data?.apply {
                            singleSideRequ.line_no = getStringExtra("key_line_no")
                            singleSideRequ.line_name = getStringExtra("key_line_name")
                            singleSideRequ.station_no = getStringExtra("key_station_no")
                            singleSideRequ.station_name = getStringExtra("key_station_name")

                            // Same as the entry case, but fills the exit row.
                            findViewById<PersonalEntryView>(R.id.pev_exit).rightDes =
                                "${findViewById<PersonalEntryView>(R.id.pev_time).rightDes ?: ""} ${singleSideRequ.station_name}"
                            findViewById<PersonalEntryView>(R.id.pev_exit).setIsShowIcon(false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Names the method on the shared request object, then sends it. A thrown exception becomes
     * null, just as in getSingleSideInfo.
     */
    private fun budeng() {
        loading(true)
        GlobalScope.asyncWithLifecycle(this) {
            singleSideRequ.apply {
                method = "RideRelationService.applyBuDeng"
                version = "1.0.0"
            }
            var requestBody = ConvertUtils.createRequestBody(singleSideRequ)
            try {
                RetrofitManager.getUnionPayService().budeng(requestBody).await()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }.thenUI { response ->
            loading(false)
            // A null response, from a caught exception, clears the loading state and shows a
            // failure message.
            if (response == null) showToast("补登失败，请稍后重试")
            response?.apply {
                // On success it shows a toast, opens ProduceCodeActivity with cardType 8 unless
                // the screen came from a record, and then closes.
                if (this.isOk()) {
                    showToast("补登处理中，补登成功即可乘车")
                    if (!fromRecordActivity) {
                        val intent = Intent(mContext, ProduceCodeActivity::class.java)
                        intent.putExtra("cardType", 8)
                        startActivity(intent)
                    }
                    finish()
                } else {
                    // Otherwise it shows the server's message and keeps the screen open, so the
                    // user can try again.
                    showToast(this.messageInfo)
                }
            }

        }
    }
}
