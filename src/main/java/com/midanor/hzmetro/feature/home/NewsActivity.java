/*
 * Shows a paged list of articles for the category named by the "type" intent extra, and uses that
 * extra to pick the screen title. Pages of 20 items come from HomeViewModel.getNewsList and are
 * collected into newList, which the adapter listener reads for both the row count and the row
 * contents. The fields page and loading are shared by the scroll listener, the swipe-refresh
 * handler and the request subscriber. Reaching the bottom of the list asks for the next page, and
 * a refresh starts again at page 1. Tapping a row opens WebActivity on that article's detail URL.
 */
package com.midanor.hzmetro.feature.home;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.WebActivity;
import com.midanor.hzmetro.activity.home.adapter.NewAdapter;
import com.midanor.hzmetro.activity.yixsCom.YiActivity;
import com.midanor.hzmetro.activity.yixsCom.YiAdapterListener;
import com.midanor.hzmetro.bean.NewBean;
import com.midanor.hzmetro.config.AppHttpUrl;
import com.midanor.hzmetro.data.bean.PageDataBean;

import io.reactivex.disposables.Disposable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;

public class NewsActivity extends YiActivity implements SwipeRefreshLayout.OnRefreshListener {


    @BindView(R.id.srf)
    SwipeRefreshLayout srf;
    @BindView(R.id.rv)
    RecyclerView recyclerView;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    HomeViewModel mViewModel;
    Disposable mDisposable;
    NewAdapter adapter;

    /**
     * Page numbers start at 1. A response for page 1 replaces the rows, and a response for any
     * later page adds to them.
     */
    int page = 1;
    /**
     * Set to true before each request and back to false in onNext or onError; the scroll listener
     * will not ask for another page while it is true.
     */
    boolean loading;
    /**
     * The adapter has no list of its own: getNumber and onShow read this list, indexed by adapter
     * position.
     */
    ArrayList<NewBean> newList = new ArrayList<>();

    @Override
    public int setContentViewID() {
        return R.layout.activity_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);

        // A type that matches none of the five values leaves the title as the layout sets it.
        if (getIntent().getExtras().getString("type").equals("news")){
            tvTitle.setText("集团新闻");
        }else if (getIntent().getExtras().getString("type").equals("notice")){
            tvTitle.setText("公告通知");
        }else if (getIntent().getExtras().getString("type").equals("build")){
            tvTitle.setText("建设在线");
        }else  if (getIntent().getExtras().getString("type").equals("service")){
            tvTitle.setText("运营在线");
        }else if (getIntent().getExtras().getString("type").equals("resource")){
            tvTitle.setText("资源在线");
        }
        srf.setOnRefreshListener(this);

        // The adapter must exist before the first request, because onNext calls
        // adapter.notifyDataSetChanged.
        setAdapter();
        newsList();
    }

    void setAdapter(){
        adapter = new NewAdapter(getApplicationContext(), new YiAdapterListener() {

            @Override
            public int getNumber() {
                return newList.size();
            }

            @Override
            public void onShow(int position, Object o) {

                NewAdapter.HoldViewThemeEvent holdViewThemeEvent = (NewAdapter.HoldViewThemeEvent) o;
                NewBean newsBean = newList.get(position);
                holdViewThemeEvent.text_title.setText(newsBean.getTitle());
                holdViewThemeEvent.text_time.setText(newsBean.getCreateTime());
            }

            @Override
            public void onClick(int position) {
                Bundle bundle=new Bundle();
                Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                bundle.putString(getString(R.string.p_title), newList.get(position).getTitle());
                // The detail URL is NORMAL_URL plus the op and id query; for example id 42 gives
                // NORMAL_URL?op=newsDetail&id=42.
                bundle.putString(getString(R.string.p_url), AppHttpUrl.NORMAL_URL+"?op=newsDetail&id="+newList.get(position).getId());
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(adapter);
        setRecyclerViewListener();
    }

    void newsList(){
        // A request still in flight is cancelled first, so only the latest request's results reach
        // newList; a refresh during a page-3 load drops that load.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        loading = true;
        mDisposable = mViewModel.getNewsList(getIntent().getExtras().getString("type"), page, 20)
                .subscribeWith(new DisposableSubscriber<PageDataBean<NewBean>>() {
                    @Override
                    public void onNext(PageDataBean<NewBean> newsBeanPageDataBean) {
                        loading = false;
                        // Only page 1 clears the old rows and stops the refresh spinner; later
                        // pages are appended after the existing rows.
                        if (page == 1) {
                            newList.clear();
                            srf.setRefreshing(false);
                        }
                        newList.addAll(newsBeanPageDataBean.getData());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable t) {
                        loading = false;
                        // The page number is rolled back so the next bottom scroll asks for the
                        // same page again; a failed page 3 sets page to 2, and the next scroll
                        // asks for 3 again.
                        if (page > 1) {
                            page--;
                        }
                        srf.setRefreshing(false);
                        Toast.makeText(NewsActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    void setRecyclerViewListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                // A scroll-state change with the bottom in view advances the page by one and
                // requests it, unless a request is still pending.
                if (isVisBottom(rv) && !loading) {
                    page++;
                    newsList();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
            // newsList disposes any pending request, so a refresh started while loading a later
            // page drops that page's results.
            page = 1;
            newsList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here stops a late response from touching the list or views after the activity
        // is gone.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }
}
