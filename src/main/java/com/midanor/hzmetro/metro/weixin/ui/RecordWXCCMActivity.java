/*
 * Shows the user's ride records as a paged list, with swipe-to-refresh reloading the first page
 * and scrolling to the end loading the next one. Both listeners and the first load go through
 * loadData, which calls mApi.getWxOrderList, turns a non-zero status into an ApiException and
 * handles results on the main thread. The offset passed to each request decides where its result
 * goes: offset 0 replaces the list through getDataSuccess, and any other offset appends through
 * getMoreDataSuccess. The fields canLoadMore and offset are shared between the listeners and these
 * callbacks.
 */
package com.midanor.hzmetro.metro.weixin.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.base.SimpleActivity;
import com.midanor.hzmetro.bean.WxCCMRecordBean;
import com.midanor.hzmetro.config.ApiException;
import com.midanor.hzmetro.config.CommonSubscriber;
import com.midanor.hzmetro.config.HttpResponse;
import com.midanor.hzmetro.config.RxUtil;
import com.midanor.hzmetro.feature.adapter.WxRecordAdapter;
import com.midanor.hzmetro.util.Tools;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 乘车记录
 */
public class RecordWXCCMActivity extends SimpleActivity {

    /**
     * Size of each requested page; a reply with exactly this many records is taken to mean another
     * page may follow.
     */
    static final int MAX_PAGE_SIZE = 10;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    private WxRecordAdapter adapter;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Backing list handed to the adapter; getDataSuccess clears and refills it on each first-page
     * result.
     */
    private List<WxCCMRecordBean.RecordsBean> list = new ArrayList();

    /**
     * Set only from responses, so load-more stays enabled until a reply comes back empty, bad or
     * shorter than MAX_PAGE_SIZE.
     */
    private Boolean canLoadMore = true;
    /**
     * Offset of the latest request: 0 after a refresh, raised by one on each load-more, and
     * stepped back by onError when that request fails.
     */
    private int offset = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_shang_hai;
    }

    @Override
    protected void initData() {
        tvTitle.setText("乘车记录");
        Tools.setLight(this, Tools.getSystemScreenBrightness(this));
        adapter = new WxRecordAdapter(list);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Once the last page has been seen, the footer is switched to its end state and no
                // request is made.
                if (!canLoadMore) {
                    adapter.loadMoreEnd();
                    return;
                }
                // Raised before the request so the callback can tell a later page from the first;
                // onError undoes this if the request fails.
                offset++;
                loadData(offset);
            }
        }, recyclerView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes onNext treat the reply as a first page that replaces the
                // list.
                offset = 0;
                loadData(offset);
            }
        });
        recyclerView.setAdapter(adapter);
        loadData(0);
    }

    /**
     * The parameter hides the field, so the callbacks below compare against the offset this
     * request was sent with, not whatever the field holds by then.
     */
    private void loadData(int offset) {
        addSubscribe(
                mApi.getWxOrderList(token, offset, MAX_PAGE_SIZE)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(new Function<HttpResponse<WxCCMRecordBean>, Flowable<WxCCMRecordBean>>() {
                            @Override
                            public Flowable<WxCCMRecordBean> apply(HttpResponse<WxCCMRecordBean> response) throws Exception {
                                // Status 0 passes the data on; -20 gets its own fixed message, and
                                // any other status carries the server's message.
                                if (response.getStatus() == 0) {
                                    return RxUtil.createData(response.getData());
                                } else if (response.getStatus() == -20) {
                                    return Flowable.error(new ApiException("登录过期", response.getStatus()));
                                } else {
                                    return Flowable.error(new ApiException(response.getMsg(), response.getStatus()));
                                }
                            }
                        })
                        .subscribeWith(new CommonSubscriber<WxCCMRecordBean>(mContext) {
                            @Override
                            public void onNext(WxCCMRecordBean wxRecordBeanApiResponse) {
                                if (offset == 0) {
                                    getDataSuccess(wxRecordBeanApiResponse);
                                } else {
                                    getMoreDataSuccess(wxRecordBeanApiResponse);
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                // Step back only if no newer request has changed the field.
                                // Example: a load-more sets offset to 2 and fails, so the field
                                // returns to 1 and the next scroll asks for 2 again; if a refresh
                                // has set it to 0 meanwhile, 0 is kept.
                                if (offset != 0 && RecordWXCCMActivity.this.offset == offset) {
                                    RecordWXCCMActivity.this.offset = offset - 1;
                                }
                                // Both the footer and the refresh spinner are reset, since the
                                // failed request could have been either kind.
                                adapter.loadMoreFail();
                                refreshLayout.setRefreshing(false);
                            }
                        })
        );
    }

    /**
     * 首次加载成功时
     */
    private void getDataSuccess(WxCCMRecordBean wxRecordBeanApiResponse) {
        refreshLayout.setRefreshing(false);
        // Null data, a retcode other than "0" or no records stop load-more. The first two leave
        // the shown list as is, and no records clear it.
        if (wxRecordBeanApiResponse == null || !wxRecordBeanApiResponse.getRetcode().equals("0") || wxRecordBeanApiResponse.getRecords().isEmpty()) {
            canLoadMore = false;
            if (wxRecordBeanApiResponse != null && wxRecordBeanApiResponse.getRetcode().equals("0")) {
                list.clear();
                adapter.setNewData(list);
            }
            return;
        }
        // Example: 10 records keep load-more on, while 7 switch it off.
        canLoadMore = wxRecordBeanApiResponse.getRecords().size() == MAX_PAGE_SIZE;
        list.clear();
        list.addAll(wxRecordBeanApiResponse.getRecords());
        adapter.setNewData(list);
    }

    /**
     * 上拉加载成功时
     */
    private void getMoreDataSuccess(WxCCMRecordBean wxRecordBeanApiResponse) {
        // The footer is reset before the checks; when a page comes back empty, the next scroll
        // hits canLoadMore false and calls loadMoreEnd.
        adapter.loadMoreComplete();
        if (wxRecordBeanApiResponse == null || !wxRecordBeanApiResponse.getRetcode().equals("0") ||
                wxRecordBeanApiResponse.getRecords().isEmpty())//当没数据时，将上拉加载的情况取消。
        {
            canLoadMore = false;
            return;
        }
        // Same rule as getDataSuccess: only a full page of MAX_PAGE_SIZE records allows another
        // load-more.
        canLoadMore = wxRecordBeanApiResponse.getRecords().size() == MAX_PAGE_SIZE;
        adapter.addData(wxRecordBeanApiResponse.getRecords());
    }

    @OnClick({R.id.iv_back})
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }
}
