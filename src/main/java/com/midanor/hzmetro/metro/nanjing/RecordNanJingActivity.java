/*
 * Shows one month of ride records at a time. initData sets the title and the current month label,
 * builds the adapter without load-more, prepares a year-month picker bounded by startDate and
 * endDate, and loads the current month. Picking a month updates the label and reloads. Each load
 * asks PaymentService.getRideList for the span from the month's first second to its last in GMT+8,
 * turns the response status into data or an ApiException, and replaces the list. mLoadSeq tags
 * every request so that only the newest reply touches the screen.
 */
package com.midanor.hzmetro.metro.nanjing;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.base.SimpleActivity;
import com.midanor.hzmetro.config.ApiException;
import com.midanor.hzmetro.config.CommonSubscriber;
import com.midanor.hzmetro.config.HttpResponse;
import com.midanor.hzmetro.config.RxUtil;
import com.midanor.hzmetro.data.ServiceGenerator;
import com.midanor.hzmetro.metro.inside.bean.NanJingRecordData;
import com.midanor.hzmetro.metro.inside.service.PaymentService;
import com.midanor.hzmetro.util.DateUtils;
import com.midanor.hzmetro.util.Tools;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class RecordNanJingActivity extends SimpleActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.list)
    RecyclerView recyclerView;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.iv_time_select)
    ImageView ivSelectTime;
    @BindView(R.id.hint)
    TextView tvHint;

    private TimePickerView pvTime;

    private NanJingRecordAdapter adapter;

    private List<NanJingRecordData> list = new ArrayList<>();

    private PaymentService mService;

    /**
     * Incremented on each load; a callback whose captured seq differs is stale and returns early,
     * so when two months are picked in quick succession only the second one's reply is shown.
     */
    private int mLoadSeq;
    /**
     * Both bounds are GMT+8 calendars created with the activity, so endDate is the moment of
     * creation and serves as both the picker's initial selection and its upper limit.
     */
    Calendar startDate = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
    Calendar endDate = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_nanjing;
    }

    @Override
    protected void initData() {
        Tools.setLight(this, Tools.getSystemScreenBrightness(this));
        tvDate.setText(DateUtils.getYearMonth(System.currentTimeMillis()));
        ivSelectTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateSelectView();
            }
        });
        tvTitle.setText("乘车记录");
        mService = ServiceGenerator.createService(PaymentService.class);
        adapter = new NanJingRecordAdapter(list);
        // A month's records arrive in one response, so paging is turned off.
        adapter.setEnableLoadMore(false);
        recyclerView.setAdapter(adapter);
        /**
         * 时间起始范围
         */
        startDate.set(2008, 0, 1);
        // Must run after startDate is set, because the builder reads both bounds when it is built.
        initTimePickerView();
        Calendar calendar = Calendar.getInstance();
        Date currentDate = calendar.getTime();
        loadData(currentDate);
    }

    /**
     * Moves the given instant to day 1 at 00:00:00 of its month in GMT+8, then formats it with
     * DateUtils.getDetailDay.
     */
    private String getMonthFirstDay(Date mouth) {
        Calendar calendar1 = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        calendar1.setTime(mouth);
        calendar1.add(Calendar.MONTH, 0);
        calendar1.set(calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.getActualMinimum(Calendar.DAY_OF_MONTH), 0, 0, 0);// 设置为1号,当前日期既为本月第一天
        Date date2 = calendar1.getTime();
        return DateUtils.getDetailDay(date2.getTime());
    }

    /**
     * getActualMaximum gives the month's real length, for example 30 for April or 29 in a
     * leap-year February, and the time is set to 23:59:59.
     */
    private String getMonthLastDay(Date mouth) {
        Calendar calendar1 = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        calendar1.setTime(mouth);
        calendar1.set(calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59);// 设置为本月最后一天
        Date date1 = calendar1.getTime();
        return DateUtils.getDetailDay(date1.getTime());
    }


    /**
     * The null check covers a call before the picker is built, and isShowing prevents a second
     * show.
     */
    private void showDateSelectView() {
        if (null != pvTime && !pvTime.isShowing()) {
            pvTime.show();
        }
    }


    private void initTimePickerView() {
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Only the year and month of the chosen date matter, because loadData expands them
                // to the whole month.
                tvDate.setText(DateUtils.getYearMonth(date.getTime()));
                loadData(date);
            }
        }).setType(new boolean[]{true, true, false, false, false, false})//分别对应年月日时分秒，默认全部显示
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("完成")//确认按钮文字
                .setContentTextSize(16)//滚轮文字大小
                .setTitleSize(16)//标题文字大小
                .setTitleText("选择日期")//标题文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setTitleColor(getResources().getColor(R.color.tv_3))//标题文字颜色
                .setSubmitColor(getResources().getColor(R.color.C008EFF))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.tv_9))//取消按钮文字颜色
                .setTitleBgColor(getResources().getColor(R.color.f1f1f1))//标题背景颜色 Night mode
                .setBgColor(getResources().getColor(R.color.white))//滚轮背景颜色 Night mode
                .setDate(endDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("年", "月", "", "", "", "")//默认设置为年月日时分秒
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                .build();

    }

    /**
     * Maps the response inside flatMap: status 0 yields the data list, -20 yields an ApiException
     * with a fixed expired-login message, and any other status yields one carrying the server's
     * message.
     */
    private void loadData(Date date) {
        final int seq = ++mLoadSeq;
        addSubscribe(mService.getRideList(token, getMonthFirstDay(date), getMonthLastDay(date)).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.
                        mainThread()).flatMap(new Function<HttpResponse<List<NanJingRecordData>>, Flowable<List<NanJingRecordData>>>() {
            @Override
            public Flowable<List<NanJingRecordData>> apply(HttpResponse<List<NanJingRecordData>> response) {
                if (response.getStatus() == 0) {
                    return RxUtil.createData(response.getData());

                } else if (response.getStatus() == -20) {
                    return Flowable.error(new ApiException("登录过期", response.getStatus()));
                } else {
                    return Flowable.error(new ApiException(response.getMsg(), response.getStatus()));
                }
            }
        }).subscribeWith(new CommonSubscriber<List<NanJingRecordData>>(mContext) {


            @Override
            public void onNext(List<NanJingRecordData> result) {
                if (seq != mLoadSeq) {
                    return;
                }
                // A null or empty result still clears the list, so the previous month's rows do
                // not remain under the hint.
                if (null == result || result.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    tvHint.setVisibility(View.VISIBLE);
                    getDataSuccess(new ArrayList<NanJingRecordData>());
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    tvHint.setVisibility(View.GONE);
                    getDataSuccess(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                // An error on the newest request shows the hint but leaves the adapter's existing
                // rows in place behind it.
                if (seq != mLoadSeq) {
                    return;
                }
                recyclerView.setVisibility(View.GONE);
                tvHint.setVisibility(View.VISIBLE);
            }

        }));
    }


    /**
     * Closes the picker if it is still open when the activity goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != pvTime && pvTime.isShowing()) {
            pvTime.dismiss();
        }
    }

    /**
     * Refills the same list instance that the adapter was built with.
     */
    private void getDataSuccess(List<NanJingRecordData> result) {
        list.clear();
        list.addAll(result);
        adapter.setNewData(list);
    }

    /**
     * The back button closes the screen.
     */
    @OnClick({R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
