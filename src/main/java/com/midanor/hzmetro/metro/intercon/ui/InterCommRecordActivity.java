/*
 * Shows a paged list of ride records for one target organisation and user, fetched 10 at a time
 * through InterCommApi and drawn by SHRecordAdapter. initData reads the two IDs from the launching
 * Intent, wires pull-to-refresh (which restarts at page 1) and load-more (which asks for the next
 * page while canLoadMore holds), then loads page 1. Each reply carries a JSON string that Gson
 * parses; page 1 replaces the shared list, while later pages are appended to the adapter.
 * checkData then shows either the list or a hint view, depending on whether the adapter holds any
 * rows.
 */
package com.midanor.hzmetro.metro.intercon.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.base.BaseConsumer;
import com.midanor.hzmetro.base.SimpleActivity;
import com.midanor.hzmetro.feature.adapter.SHRecordAdapter;
import com.midanor.hzmetro.metro.bean.AccessOrderBean;
import com.midanor.hzmetro.metro.intercon.core.InterCommApi;
import com.midanor.hzmetro.util.ToastUtil;
import com.midanor.hzmetro.util.Tools;
import com.google.gson.Gson;
import com.obneto.iafc.intercon.Model.RequestResultModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class InterCommRecordActivity extends SimpleActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.list)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.hint)
    TextView tvHint;

    private SHRecordAdapter adapter;
    /**
     * Backing list handed to the adapter; a page-1 result clears and refills this same instance.
     */
    private List<AccessOrderBean.OrderListBean> list = new ArrayList<>();

    private String targetOrgID;
    private String targetUserID;

    /**
     * Stays true only while the last page returned exactly 10 rows, the page size requested; a
     * shorter page means nothing is left to fetch.
     */
    private Boolean canLoadMore = true;
    /**
     * Page number of the latest request: starts at 1, is incremented by load-more and is reset by
     * refresh.
     */
    private int index = 1;

    /**
     * The extra keys written here must match the ones initData reads back.
     */
    public static void start(Context context, String targetOrgID, String targetUserID) {
        Intent intent = new Intent(context, InterCommRecordActivity.class);
        intent.putExtra("targetOrgID", targetOrgID);
        intent.putExtra("targetUserID", targetUserID);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_shang_hai;
    }

    @Override
    protected void initData() {
        tvTitle.setText("乘车记录");

        targetOrgID = getIntent().getStringExtra("targetOrgID");
        targetUserID = getIntent().getStringExtra("targetUserID");
        Tools.setLight(this, Tools.getSystemScreenBrightness(this));

        adapter = new SHRecordAdapter(list);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // After a short page, this tells the adapter the list has ended instead of sending
                // another request.
                if (!canLoadMore) {
                    adapter.loadMoreEnd();
                } else {
                    // Pre-increment, so the request uses the next page: after page 1 has loaded,
                    // this asks for page 2.
                    getAcrossOrderList(++index);
                }
            }
        }, recyclerView);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the counter so that the next load-more after a refresh asks for page 2
                // again.
                index = 1;
                getAcrossOrderList(1);
            }
        });
        recyclerView.setAdapter(adapter);

        getAcrossOrderList(1);

    }

    /**
     * The request runs on the io scheduler and its reply is handled on the main thread. The index
     * parameter, not the field, decides whether the reply replaces the list (page 1) or is
     * appended.
     */
    private void getAcrossOrderList(final int index) {
        InterCommApi.getInstance().getAcrossOrderList(targetOrgID, targetUserID, 10, index)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumer<RequestResultModel>() {
                    @Override
                    public void onNext(RequestResultModel requestResultModel) {
                        // An empty data string must still stop whichever spinner started this
                        // request (refresh for page 1, load-more for later pages) before the
                        // empty-state check runs.
                        if (TextUtils.isEmpty(requestResultModel.getData())) {
                            if (index == 1) {
                                refreshLayout.setRefreshing(false);
                            } else {
                                adapter.loadMoreComplete();
                            }
                            checkData();
                            return;
                        }
                        AccessOrderBean bean = new Gson().fromJson(requestResultModel.getData(), AccessOrderBean.class);
                        if (index == 1) {
                            getDataSuccess(bean);
                        } else {
                            getMoreDataSuccess(bean);
                        }
                    }

                });
    }


    /**
     * Replaces the whole list with page 1; a null bean or an empty order list clears the list and
     * turns load-more off.
     */
    private void getDataSuccess(AccessOrderBean bean) {
        refreshLayout.setRefreshing(false);
        if (null != bean && !bean.getOrderList().isEmpty()) {
            canLoadMore = false;
            // Example: 10 rows keep load-more enabled, while 7 rows turn it off.
            if (bean.getOrderList().size() == 10) {
                canLoadMore = true;
            }
            list.clear();
            list.addAll(bean.getOrderList());
            adapter.setNewData(list);
        } else {
            canLoadMore = false;
            list.clear();
            adapter.setNewData(list);
        }
        checkData();
    }

    /**
     * Stops the load-more spinner first, then appends the page; an empty page only disables
     * further loading.
     */
    private void getMoreDataSuccess(AccessOrderBean bean) {
        adapter.loadMoreComplete();
        if (null != bean && !bean.getOrderList().isEmpty()) {
            canLoadMore = false;
            if (bean.getOrderList().size() == 10) {
                canLoadMore = true;
            }
            adapter.addData(bean.getOrderList());
        } else {
            canLoadMore = false;
        }
        checkData();
    }

    /**
     * Compares against the adapter's data rather than the list field, so rows appended by addData
     * are counted; with none, it toasts and swaps the list for the hint.
     */
    private void checkData() {
        if (adapter.getData().size() == 0) {
            ToastUtil.shortShow("暂无乘车记录");
            recyclerView.setVisibility(View.GONE);
            tvHint.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            tvHint.setVisibility(View.GONE);
        }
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
