/*
 * Shows the user's ride records as a pull-to-refresh list that loads more pages on demand.
 * initData wires a swipe listener that reloads page 1 and a load-more listener that requests the
 * next page, then loads page 1. loadData fetches one page of 10 items and sends the result to
 * getDataSuccess for page 1 or to getMoreDataSuccess for later pages. Both success paths set
 * canLoadMore from whether the page was full, and checkData then switches between the list and the
 * empty hint. The offset field is the page number that both listeners share, and it is rolled back
 * when a later page fails.
 */
package com.midanor.hzmetro.metro.wenzhou.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.base.SimpleActivity;
import com.midanor.hzmetro.config.ApiException;
import com.midanor.hzmetro.config.CommonSubscriber;
import com.midanor.hzmetro.config.HttpResponse;
import com.midanor.hzmetro.config.RxUtil;
import com.midanor.hzmetro.data.ServiceGenerator;
import com.midanor.hzmetro.metro.wenzhou.bean.RecordListBean;
import com.midanor.hzmetro.metro.wenzhou.service.WenZhouService;
import com.midanor.hzmetro.util.ToastUtil;
import com.midanor.hzmetro.util.Tools;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RecordWenZhouActivity extends SimpleActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.rv_record)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    @BindView(R.id.hint)
    TextView tvHint;
    /**
     * Backing list handed to the adapter at construction; page-1 results replace its contents in
     * place and setNewData attaches it again.
     */
    private List<RecordListBean.Item> list = new ArrayList<>();
    private WZRecordAdapter adapter;
    private WenZhouService mService;

    /**
     * Whether another page may exist. It is true only while the last page returned exactly 10
     * items: a page of 7 sets it false, and the next load-more request then just ends paging.
     */
    private Boolean canLoadMore = true;
    /**
     * One-based page number of the latest request. Load-more increments it before loading, and
     * refresh resets it to 1.
     */
    private int offset = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_shang_hai;
    }

    @OnClick({R.id.iv_back})
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void initData() {
        Tools.setLight(this, Tools.getSystemScreenBrightness(this));
        tvTitle.setText("乘车记录");

        mService = ServiceGenerator.createService(WenZhouService.class);
        adapter = new WZRecordAdapter(list);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (!canLoadMore) {
                    adapter.loadMoreEnd();
                } else {
                    // Advances before loading so the request asks for the next page; onError
                    // undoes this if that page fails.
                    offset++;
                    loadData(offset);
                }
            }
        }, recyclerView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts from page 1, so its result replaces the list instead of
                // being appended.
                offset = 1;
                loadData(offset);
            }
        });
        recyclerView.setAdapter(adapter);
        loadData(offset);
    }

    /**
     * The parameter shadows the offset field, so each callback below sees the page it requested
     * even if the field changes while the request is running.
     */
    private void loadData(final int offset) {
        // Asks for 10 items per page; the 10 checked in getDataSuccess and getMoreDataSuccess must
        // match this size for canLoadMore to be right.
        addSubscribe(mService.getRideList(token, offset, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<HttpResponse<RecordListBean>, Flowable<RecordListBean>>() {
                    @Override
                    public Flowable<RecordListBean> apply(HttpResponse<RecordListBean> informationHttpResponse) throws Exception {
                        // Status 0 passes the data on. Status -20 becomes an ApiException with a
                        // fixed login-expired message, and any other status becomes an
                        // ApiException with the server's message; both reach onError.
                        if (informationHttpResponse.getStatus() == 0) {
                            return RxUtil.createData(informationHttpResponse.getData());
                        } else if (informationHttpResponse.getStatus() == -20) {//登录过期
                            return Flowable.error(new ApiException("登录过期", informationHttpResponse.getStatus()));
                        } else {
                            return Flowable.error(new ApiException(informationHttpResponse.getMsg(), informationHttpResponse.getStatus()));
                        }
                    }
                }).subscribeWith(new CommonSubscriber<RecordListBean>(mContext) {
                    @Override
                    public void onNext(RecordListBean response) {
                        // For an empty page this stops the spinner, ends paging and updates the
                        // empty hint. An empty first page also clears the list.
                        if (response == null || response.getCount() == 0 || response.getItems() == null || response.getItems().size() == 0) {
                            refreshLayout.setRefreshing(false);
                            if (offset == 1) {
                                getDataSuccess(null);
                            } else {
                                getMoreDataSuccess(null);
                            }
                        } else {
                            if (offset == 1) {
                                getDataSuccess(response.getItems());
                            } else {
                                getMoreDataSuccess(response.getItems());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Marks the load-more footer as failed and stops the spinner; the error is
                        // not passed on to CommonSubscriber's onError.
                        adapter.loadMoreFail();
                        refreshLayout.setRefreshing(false);
                        // Rolls the page back only for a load-more failure whose page is still
                        // current. For example, if page 3 fails while the field is 3, the field
                        // returns to 2 and the next load-more asks for 3 again. If a refresh has
                        // since reset the field to 1, it is left alone.
                        if (offset != 1 && RecordWenZhouActivity.this.offset == offset) {
                            RecordWenZhouActivity.this.offset = offset - 1;
                        }
                    }
                }));
    }

    private void getDataSuccess(List<RecordListBean.Item> it) {
        refreshLayout.setRefreshing(false);
        if (it != null && it.size() != 0) {
            // A full page of 10 means another page may exist; a shorter page means this was the
            // last.
            if (it.size() == 10) {
                canLoadMore = true;
            } else {
                canLoadMore = false;
            }
            list.clear();
            list.addAll(it);
            adapter.setNewData(list);
            checkData();
        } else {
            // An empty first page turns paging off and empties the list, so checkData shows the
            // hint.
            canLoadMore = false;
            list.clear();
            adapter.setNewData(list);
            checkData();
        }
    }

    private void getMoreDataSuccess(List<RecordListBean.Item> it) {
        // Clears the footer's loading state before deciding whether more pages remain.
        adapter.loadMoreComplete();
        if (it != null && it.size() != 0) {
            if (it.size() == 10) {
                canLoadMore = true;
            } else {
                canLoadMore = false;
            }
            adapter.addData(it);
            checkData();
        } else {
            // An empty later page keeps the existing rows and stops further load-more requests.
            canLoadMore = false;
            checkData();
        }
    }

    /**
     * Checks the adapter's current rows. After an empty later page the list therefore stays
     * visible, while a result with no rows at all shows the toast and the hint.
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
}
