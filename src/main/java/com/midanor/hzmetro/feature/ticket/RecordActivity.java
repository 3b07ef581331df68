/*
 * Shows two paged order lists in one RecyclerView, switched by the tv_weiqupiao and tv_all tabs;
 * typeid picks which list, page counter and request type ("2" or "0") are active. Each list is
 * first read from a cache-only stream, and that stream's completion or error then starts the
 * network request for the current page. Refresh resets the active page to 1 and load-more advances
 * it. The two lists and their page counters are kept apart, so switching tabs only swaps the
 * adapter's data without fetching again. Every subscription goes into one CompositeDisposable,
 * which is cleared in onDestroy.
 */
package com.midanor.hzmetro.feature.ticket;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.List;

public class RecordActivity extends AActivity {

    @BindView(R.id.tv_weiqupiao)
    TextView tvWeiqupiao;
    @BindView(R.id.tv_all)
    TextView tvAll;
    @BindView(R.id.iv_jiao)
    ImageView ivJiao;
    @BindView(R.id.iv_jiao2)
    ImageView ivJiao2;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.srf)
    SwipeRefreshLayout srf;
    @BindView(R.id.rb_right)
    TextView rbRight;
    boolean select = false;
    /**
     * Next page to request for the tv_weiqupiao list; while it is 1, a network response replaces
     * the list instead of being appended.
     */
    int pageNo = 1;
    /**
     * Same role as pageNo, but for the tv_all list and getAllOrderList.
     */
    int pageNo2 = 1;
    int status = 2;
    /**
     * 2 selects the tv_weiqupiao list (orderList, pageNo, type "2"); any other value, set to 0 by
     * tv_all, selects orderList2 and pageNo2.
     */
    int typeid = 2;//0为全部
    /**
     * Holds every loaded page of type "2" orders in request order, and is given to the adapter
     * whenever that tab is active.
     */
    List<OrderBean> orderList = new ArrayList<>();
    List<OrderBean> orderList2 = new ArrayList<>();
    RecordAdapter adapter;
    /**
     * Footer label created in addDown; shown only on the tv_all tab, and a click opens
     * HistoryRecordActivity.
     */
    private TextView tv_jilu;
    LinearLayoutManager mRideLayoutManager;
    int ridePageNo = 1;
    boolean canLoadMoreRideRecord = false;

    TicketViewModel mViewModel;
    CompositeDisposable mDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout2Title(R.layout.activity_record, getString(R.string.purchase_order), 1, "");
        ButterKnife.bind(this);
        mViewModel = ViewModelProviders.of(this).get(TicketViewModel.class);
        mDisposable = new CompositeDisposable();

        adapter = new RecordAdapter(activity, 2, 1);
        rv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Puts 10 dp of spacing, converted to pixels and painted in the bg color, between rows.
        rv.addItemDecoration(new DividerItemDecoration(getApplicationContext(), 1, Tools.dp2px(getApplicationContext(), 10), getResources().getColor(R.color.bg)));
        rv.setAdapter(adapter);


        mRideLayoutManager = new LinearLayoutManager(this);

        // Load-more advances only the active tab's counter; if that fetch fails, its onError steps
        // the counter back so the same page is requested again.
        adapter.setOnLoadMoreListener(new OnLoadMore() {
            @Override
            public void onLoadMore(int count) {
                if (typeid == 2) {
                    pageNo++;
                    getOrderList();
                } else {
                    pageNo2++;
                    getAllOrderList();
                }

            }
        });
        // Refresh resets only the active tab to page 1; the fetch's onNext then clears that list
        // and refills it with the first page.
        srf.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (typeid == 2) {
                    pageNo=1;
                    getOrderList();
                } else {
                    pageNo2 = 1;
                    getAllOrderList();
                }

            }
        });
        // addDown has to run before any load, because the list callbacks call
        // tv_jilu.setVisibility.
        addDown();
        pageNo = 1 ;
        pageNo2 = 1;
        // Both lists load at start, so either tab already has data when it is selected.
        orderListCacheAndNetWork();
        allOrderListCacheAndNetWork();
    }

    @Override
    public void onResume() {
        // Each return to the foreground reloads both lists from page 1, cache first and then
        // network.
        pageNo = 1 ;
        pageNo2 = 1;
        orderListCacheAndNetWork();
        allOrderListCacheAndNetWork();
        super.onResume();
    }

    @OnClick({R.id.tv_weiqupiao, R.id.tv_all})
    public void onClick(View view) {
        // Switching tabs reuses the list and page counter already loaded instead of fetching
        // again.
        switch (view.getId()) {
            case R.id.tv_weiqupiao:
                typeid = 2;
                tvWeiqupiao.setTextColor(getResources().getColor(R.color.white));
                tvAll.setTextColor(getResources().getColor(R.color.darkgrey));
                ivJiao.setVisibility(View.VISIBLE);
                ivJiao2.setVisibility(View.GONE);
                adapter.setDatas(orderList);
                // Passes true when fewer orders are held than pageNo full pages of 20; for example
                // pageNo 2 with 35 orders gives true, and with 40 gives false.
                adapter.setLoadingMore(orderList.size() < pageNo * 20);
                tv_jilu.setVisibility(View.GONE);
                break;
            case R.id.tv_all:
                typeid = 0;
                tvWeiqupiao.setTextColor(getResources().getColor(R.color.darkgrey));
                tvAll.setTextColor(getResources().getColor(R.color.white));
                ivJiao.setVisibility(View.GONE);
                ivJiao2.setVisibility(View.VISIBLE);
                tv_jilu.setVisibility(View.VISIBLE);
                adapter.setDatas(orderList2);
                // Load-more stays on only when every loaded page held a full 20. The count
                // covers every loaded page: 19 turns it off, while 40 after two full pages keeps
                // it on.
                if(orderList2.size() < pageNo2 * 20){
                    adapter.setLoadingMore(true);
                }else {
                    adapter.setLoadingMore(false);
                }
                break;
        }
    }

    /**
     * Inflates the footer with no parent, attaches it to the adapter, and keeps its tv_jilu label
     * for the visibility toggles in the other methods.
     */
    public void addDown() {
        View view = LayoutInflater.from(activity).inflate(R.layout.add_down, null);
        tv_jilu = (TextView) view.findViewById(R.id.tv_jilu);

        adapter.setFooterView(view);
        tv_jilu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), HistoryRecordActivity.class);
                startActivity(intent);
            }
        });
    }

    // Show cached orders first, then load the first page from the network
    private void orderListCacheAndNetWork() {
        // Cache-only request for page 1 of type "2", stored under the quorderlist key.
        mDisposable.add(mViewModel.getOrderList("2", 1, 20, "quorderlist", true)
                .subscribeWith(new DisposableSubscriber<PageDataBean<OrderBean>>() {
                    @Override
                    public void onNext(PageDataBean<OrderBean> orderBeanPageDataBean) {
                        // Cached data fills the list only while it is empty and pageNo is still 1,
                        // so it never overwrites pages already loaded.
                        if (orderList.isEmpty() && pageNo == 1) {
                            orderList.addAll(orderBeanPageDataBean.getData());
                        }
                        if(typeid == 2){
                            adapter.setDatas(orderList);
                            tv_jilu.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A cache failure is not shown to the user; it goes straight on to the
                        // network request.
                        RecordActivity.this.dismissProgressDialog();
                        getOrderList();
                    }

                    @Override
                    public void onComplete() {
                        // The network page is requested only after the cache stream completes. A
                        // cache error ends the stream, so onError starts the network request instead.
                        getOrderList();
                    }
                }));
    }
    private void getOrderList() {

        // Keeps the page this request asked for, so the callbacks can tell whether a refresh reset
        // pageNo while the request was in flight.
        final int requestPage = pageNo;
        mDisposable.add(mViewModel.getOrderList("2", pageNo, 20, "quorderlist", false)
                .subscribeWith(new DisposableSubscriber<PageDataBean<OrderBean>>() {
                    @Override
                    public void onNext(PageDataBean<OrderBean> orderBeanPageDataBean) {
                        // A later page that arrives after a refresh set pageNo back to 1 is
                        // dropped, so it is not appended to the fresh first page.
                        if (requestPage != 1 && pageNo == 1) {
                            return;
                        }
                        // On page 1 the list is replaced rather than appended, which covers both a
                        // refresh and data already filled in from the cache.
                        if (orderList.size() > 0 && pageNo == 1) {
                            orderList.clear();
                        }
                        orderList.addAll(orderBeanPageDataBean.getData());
                        if (typeid == 2) {
                            // True when this page held fewer than 20 orders, for example 12; a
                            // full page of 20 gives false.
                            adapter.setLoadingMore(orderBeanPageDataBean.getData().size() < 20);
                            adapter.setDatas(orderList);
                            tv_jilu.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        RecordActivity.this.dismissProgressDialog();
                        srf.setRefreshing(false);
                        // The counter steps back only when this failed request is still the latest
                        // page, so a failed load-more retries that page; page 1 is never
                        // decremented.
                        if (requestPage == pageNo && pageNo > 1) {
                            pageNo--;
                        }
                        // An expired token clears the stored userid, sets index to 1 and replaces
                        // this screen with login; any other error only shows its message.
                        if (t instanceof BadTokenException) {
                            mViewModel.clearToken();
                            mViewModel.resetIndex();
                            Intent intent = new Intent(RecordActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(RecordActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                        srf.setRefreshing(false);
                    }
                }));
    }

    // Show cached orders first, then load the first page from the network
    private void allOrderListCacheAndNetWork() {

        // Same cache-then-network sequence as orderListCacheAndNetWork, but for type "0" under the
        // allorderlist key, and tv_jilu is not touched here.
        mDisposable.add(mViewModel.getOrderList("0", 1, 20, "allorderlist", true)
                .subscribeWith(new DisposableSubscriber<PageDataBean<OrderBean>>() {
                    @Override
                    public void onNext(PageDataBean<OrderBean> orderBeanPageDataBean) {
                        if (pageNo2 == 1 && orderList2.isEmpty()) {
                            orderList2.addAll(orderBeanPageDataBean.getData());
                        }
                        if(typeid == 0){
                            adapter.setDatas(orderList2);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        RecordActivity.this.dismissProgressDialog();
                        getAllOrderList();
                    }

                    @Override
                    public void onComplete() {
                        getAllOrderList();
                    }
                }));


    }
    /**
     * Mirrors getOrderList for orderList2 and pageNo2, except that every error, BadTokenException
     * included, only shows a toast.
     */
    private void getAllOrderList() {

        final int requestPage = pageNo2;
        mDisposable.add(mViewModel.getOrderList("0", pageNo2, 20, "allorderlist", false)
                .subscribeWith(new DisposableSubscriber<PageDataBean<OrderBean>>() {
                    @Override
                    public void onNext(PageDataBean<OrderBean> orderBeanPageDataBean) {
                        if (requestPage != 1 && pageNo2 == 1) {
                            return;
                        }
                        if (orderList2.size() > 0 && pageNo2 == 1) {
                            orderList2.clear();
                        }
                        orderList2.addAll(orderBeanPageDataBean.getData());
                        if (typeid == 0) {
                            adapter.setDatas(orderList2);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        RecordActivity.this.dismissProgressDialog();
                        srf.setRefreshing(false);
                        if (requestPage == pageNo2 && pageNo2 > 1) {
                            pageNo2--;
                        }
                        Toast.makeText(RecordActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        srf.setRefreshing(false);
                        if (typeid == 0) {
                            // Load-more state is computed from the whole list rather than from the
                            // last page: pageNo2 3 with 55 orders gives true.
                            adapter.setLoadingMore(orderList2.size() < pageNo2 * 20);
                        }
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the pending requests keeps their callbacks from touching the views of a
        // destroyed activity.
        mDisposable.clear();
    }
}
