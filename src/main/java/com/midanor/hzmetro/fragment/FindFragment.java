/*
 * Shows a paged news list, loading 20 items per request from HomeViewModel into the news list that
 * the adapter callbacks read for count, binding and clicks. The page field drives the flow:
 * pull-to-refresh sets it to 1 so the result replaces the list, and reaching the bottom with no
 * request in flight increments it so the result is appended. The loading flag, set before each
 * request and cleared in every subscriber callback, keeps scrolling from starting overlapping
 * loads. Tapping an item opens WebActivity with its title and a detail URL.
 */
package com.midanor.hzmetro.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.WebActivity;
import com.midanor.hzmetro.activity.yixsCom.YiActivity;
import com.midanor.hzmetro.activity.yixsCom.YiAdapterListener;
import com.midanor.hzmetro.activity.home.item.NewsAdapter;
import com.midanor.hzmetro.bean.NewBean;
import com.midanor.hzmetro.config.UrlConfig;
import com.midanor.hzmetro.data.bean.PageDataBean;
import com.midanor.hzmetro.feature.home.HomeViewModel;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class FindFragment extends BaseFragment {

    private NewsAdapter adapter;
    private ArrayList<NewBean> news = new ArrayList<>();
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    HomeViewModel viewModel;

    Disposable disposable;
    /**
     * Page most recently requested; starts at 1 and is stepped back when a later page fails or
     * comes back empty.
     */
    int page = 1;
    boolean loading;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    protected void findViews() {
        recyclerView = findById(R.id.rv_find);
        refreshLayout = findById(R.id.sfl_find);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadNews();
            }
        });

        // Scoped to this fragment through ViewModelProviders.of(this), and created here so it
        // exists before configViews calls loadNews.
        viewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
    }

    @Override
    protected void configViews() {
        initAdapter();
        loadNews();
    }

    void initAdapter() {
        adapter = new NewsAdapter(getContext(), new YiAdapterListener() {
            @Override
            public int getNumber() {
                return news.size();
            }

            @Override
            public void onShow(int position, Object holder) {
                NewsAdapter.ViewHolder vh = (NewsAdapter.ViewHolder) holder;
                NewBean newBean = news.get(position);
                vh.titleView.setText(newBean.getTitle());
                vh.timeView.setText(newBean.getCreateTime());
            }

            @Override
            public void onClick(int position) {
                Bundle bundle=new Bundle();
                Intent webIntent = new Intent(getContext(), WebActivity.class);
                bundle.putString(getString(R.string.p_title),news.get(position).getTitle());
                // For example, an item with id 42 gets UrlConfig.apiBaseUrl followed by
                // ?op=newsDetail&id=42.
                bundle.putString(getString(R.string.p_url), UrlConfig.apiBaseUrl + "?op=newsDetail&id=" + news.get(position).getId());
                webIntent.putExtras(bundle);
                startActivity(webIntent);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(adapter);
        initScrollListener();
    }

    void loadNews() {
        // Requests 20 items for the current page. Each call disposes the previous request, so
        // onDestroyView disposes the only one still running.
        if (disposable != null) {
            disposable.dispose();
        }
        loading = true;
        disposable = viewModel.getNewsList("", page, 20).subscribeWith(new io.reactivex.subscribers.DisposableSubscriber() {
            @Override
            public void onNext(Object o) {
                appendPage((PageDataBean<NewBean>) o);
            }

            public void appendPage(PageDataBean<NewBean> data) {
                // The callback reads page when the result arrives; page 1 means a first load or a
                // refresh, so the old items are dropped before the new ones are added.
                if (page == 1) {
                    news.clear();
                    refreshLayout.setRefreshing(false);
                }
                news.addAll(data.getData());
                // An empty later page means the end was passed: if page 3 returns nothing, page
                // goes back to 2, so the next scroll to the bottom asks for 3 again.
                if (page > 1 && data.getData().isEmpty()) {
                    page--;
                }
                adapter.notifyDataSetChanged();
                refreshLayout.setRefreshing(false);
                loading = false;
            }
            @Override
            public void onError(Throwable e) {
                // On failure the spinner stops and the list is kept. A failed later page is
                // stepped back so the next scroll requests it again.
                if (page > 1) {
                    page--;
                }
                refreshLayout.setRefreshing(false);
                loading = false;
            }

            @Override
            public void onComplete() {
                loading = false;
            }
        });
    }

    void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checking loading stops a second scroll event from incrementing page again while
                // the current page is still loading.
                if (!loading && YiActivity.isVisBottom(recyclerView)) {
                    page++;
                    loadNews();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Disposed here because loadNews does not register it through addSubscribe, so the base
        // class does not clear it.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroyView();
    }
}
