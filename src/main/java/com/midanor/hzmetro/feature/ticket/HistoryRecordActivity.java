/*
 * Shows a paged list of past ticket orders with pull-to-refresh and load-more. onCreate sets up
 * the RecyclerView and requests page 1. A pull resets pageNo to 1 and reaching the list end
 * increments it; both then call getHistoryOrderList, which disposes any pending request and
 * subscribes to the view model's query with a page size of 10. Rows accumulate in orderList, which
 * is emptied when page 1 arrives, and the whole list is passed to the adapter. A BadTokenException
 * clears the token and opens the login screen, while other errors show their message.
 */
package com.midanor.hzmetro.feature.ticket;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.adapter.RecordAdapter;
import com.midanor.hzmetro.adapter.dao.OnLoadMore;
import com.midanor.hzmetro.base.AActivity;
import com.midanor.hzmetro.bean.OrderBean;
import com.midanor.hzmetro.data.BadTokenException;
import com.midanor.hzmetro.data.bean.PageDataBean;
import com.midanor.hzmetro.feature.user.LoginActivity;
import com.midanor.hzmetro.util.DividerItemDecoration;
import com.midanor.hzmetro.util.Tools;

import io.reactivex.disposables.Disposable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.List;

public class HistoryRecordActivity extends AActivity {

    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.srf)
    SwipeRefreshLayout srf;

    RecordAdapter adapter;
    /**
     * One-based page number shared by refresh, load-more and the rollback in onError.
     */
    int pageNo = 1;
    /**
     * Holds rows from every page loaded so far; the same instance is given to the adapter on each
     * response.
     */
    List<OrderBean> orderList = new ArrayList<>();

    /**
     * The request in flight. It is disposed before a new request starts and in onDestroy, so only
     * one subscriber updates the list at a time.
     */
    Disposable mDisposable;

    TicketViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout2Title(R.layout.activity_history_record, "历史购票记录", 1, "");
        ButterKnife.bind(this);

        mViewModel = ViewModelProviders.of(this).get(TicketViewModel.class);
        adapter = new RecordAdapter(activity, 0, 2);
        rv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rv.addItemDecoration(new DividerItemDecoration(getApplicationContext()
                , LinearLayoutManager.VERTICAL, Tools.dp2px(getApplicationContext(), 10.0F)
                , getResources().getColor(R.color.bg)));
        rv.setAdapter(adapter);

        srf.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                getHistoryOrderList();
            }
        });
        adapter.setOnLoadMoreListener(new OnLoadMore() {
            @Override
            public void onLoadMore(int currentItemCount) {
                // The page is advanced before the request; if it fails, onError steps back. For
                // example, on page 2 this asks for 3, and after a failure pageNo returns to 2, so
                // the next load-more asks for 3 again.
                pageNo++;
                getHistoryOrderList();
            }
        });

        getHistoryOrderList();
    }

    private void getHistoryOrderList() {
        // Disposing first keeps a late reply, such as an old load-more finishing after a refresh,
        // from appending stale rows.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        // The page size of 10 must match the short-page check in onNext.
        mDisposable = mViewModel.getHistoryOrderList("0", pageNo, 10)
                .subscribeWith(new DisposableSubscriber<PageDataBean<OrderBean>>() {

                    @Override
                    public void onNext(PageDataBean<OrderBean> pageDataBean) {
                        // Clearing only for page 1 makes a refresh replace the list, while later
                        // pages append to it.
                        if(orderList.size() > 0 && pageNo == 1) {
                            orderList.clear();
                        }
                        orderList.addAll(pageDataBean.getData());

                        // a short page means there is nothing more to load: no further page is asked for
                        adapter.setLoadingMore(pageDataBean.getData().size() < 10);

                        // The toast shows only when nothing has loaded at all, for example when
                        // page 1 returns zero rows.
                        if(orderList.size() == 0) {
                            Toast.makeText(HistoryRecordActivity.this, "暂无历史记录", Toast.LENGTH_SHORT).show();
                        }

                        adapter.setDatas(orderList);
                    }

                    @Override
                    public void onError(Throwable t) {
                        srf.setRefreshing(false);
                        adapter.setLoadingMore(false);
                        // pageNo never drops below 1.
                        if (pageNo > 1) {
                            pageNo--;
                        }
                        if(t instanceof BadTokenException){
                            // The token is cleared and the index reset before login is opened;
                            // finish keeps Back from returning to this screen.
                            mViewModel.clearToken();
                            mViewModel.resetIndex();

                            Intent intent = new Intent(HistoryRecordActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(HistoryRecordActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // The load-more state was settled in onNext. onError stops the spinner,
                        // steps back a failed load-more page and lets it be asked for again.
                        srf.setRefreshing(false);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here stops callbacks from touching the views after the activity is destroyed.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

}
