/*
 * Shows theme events as a paged list with a banner header, loading both through HomeViewModel on
 * every onResume and on every swipe refresh. Every subscription goes into one CompositeDisposable,
 * which is cleared in onDestroy. Rows are bound from arrayListInfo, and the row layout changes
 * with the number of comma-separated image URLs the row has. Scrolling to the bottom loads the
 * next page only while the server's total is larger than the number of rows held and no request is
 * pending. Tapping a row, or a banner slide that qualifies, opens ThemeEventDetailActivity with
 * that item's id and title.
 */
package com.midanor.hzmetro.feature.home;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.activity.home.adapter.ThemeEventAdapter;
import com.midanor.hzmetro.activity.home.bean.ThemeActivityBean;
import com.midanor.hzmetro.activity.home.bean.ThemeActivitySlideBean;
import com.midanor.hzmetro.activity.yixsCom.YiActivity;
import com.midanor.hzmetro.activity.yixsCom.YiAdapterListener;
import com.midanor.hzmetro.data.bean.PageDataBean;
import com.midanor.hzmetro.util.GlideImageLoader;
import com.midanor.hzmetro.view.MyBanner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerClickListener;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.List;

// 主题活动
public class ThemeEventActivity extends YiActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.srf)
    SwipeRefreshLayout srf;
    @BindView(R.id.rv)
    RecyclerView recyclerView;

    HomeViewModel mViewModel;
    /**
     * Holds both the list and the banner subscriptions, so onDestroy can end them together.
     */
    CompositeDisposable mDisposable;
    ThemeEventAdapter adapter;
    /**
     * Taken from the header view in setAdapter and set up again by initBanner each time banner
     * data arrives.
     */
    MyBanner banner;

    //页数，总条数
    int page = 1, total = 0;
    //列表请求是否进行中
    boolean loading = false;

    //信息列表
    ArrayList<ThemeActivityBean> arrayListInfo = new ArrayList<>();
    //轮播列表
    List<ThemeActivitySlideBean> arrayListSlide = new ArrayList<>();

    @Override
    public int setContentViewID() {
        return R.layout.activity_swiperefresh_recyleview;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tv_title.setText("主题活动");
        srf.setOnRefreshListener(this);

        mViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        mDisposable = new CompositeDisposable();

        // Only the adapter is built here; the first data load happens in onResume, which runs
        // after onCreate.
        setAdapter();
    }

    void setAdapter() {

        adapter = new ThemeEventAdapter(activity, new YiAdapterListener() {

            @Override
            public int getNumber() {
                return arrayListInfo.size();
            }

            @Override
            public void onShow(int position, Object HoldViewEvent) {
                ThemeEventAdapter.HoldViewThemeEvent holdView = (ThemeEventAdapter.HoldViewThemeEvent) HoldViewEvent;
                ThemeActivityBean bean = arrayListInfo.get(position);

                String images = bean.getListImgs();
                // Splitting on commas gives one entry per image URL; "a.jpg,b.jpg" gives two
                // entries, and an empty string gives none.
                String[] arrayImages = TextUtils.split(images, ",");

                // The returned width is only used by the one-image branch below, as the title
                // width.
                int w = addImages(holdView.ll_images, arrayImages);

                holdView.text_title.setText(bean.getTitle());
                holdView.text_time.setText("阅读量：" + bean.getViewNum() + "\t\t\t" + bean.getCreateTime());

                // A type other than "1" or "2" leaves text_type as it is.
                switch (bean.getType()) {
                    case "1":
                        holdView.text_type.setText("报名");
                        break;
                    case "2":
                        holdView.text_type.setText("图集");
                        break;
                }

                // With no images, the title takes the full width, the image strip is hidden and
                // the time goes below the title.
                if (arrayImages.length == 0) {
                    ViewGroup.LayoutParams LP = holdView.ll_title.getLayoutParams();
                    LP.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    LP.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    holdView.ll_title.setLayoutParams(LP);

                    holdView.ll_images.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams params = cleanRule((RelativeLayout.LayoutParams) holdView.text_time.getLayoutParams());
                    params.addRule(RelativeLayout.BELOW, holdView.ll_title.getId());
                    holdView.text_time.setLayoutParams(params);
                } else if (arrayImages.length == 1) {
                    holdView.ll_images.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams params = cleanRule((RelativeLayout.LayoutParams) holdView.ll_images.getLayoutParams());
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    holdView.ll_images.setLayoutParams(params);

                    ViewGroup.LayoutParams LP = holdView.ll_title.getLayoutParams();
                    LP.width = w;
                    LP.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    holdView.ll_title.setLayoutParams(LP);
                } else if (arrayImages.length > 1) {
                    ViewGroup.LayoutParams LP = holdView.ll_title.getLayoutParams();
                    LP.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    LP.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    holdView.ll_title.setLayoutParams(LP);

                    holdView.ll_images.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams params = cleanRule((RelativeLayout.LayoutParams) holdView.ll_images.getLayoutParams());
                    params.addRule(RelativeLayout.BELOW, holdView.ll_title.getId());
                    holdView.ll_images.setLayoutParams(params);

                    RelativeLayout.LayoutParams params1 = cleanRule((RelativeLayout.LayoutParams) holdView.text_time.getLayoutParams());
                    params1.addRule(RelativeLayout.BELOW, holdView.ll_images.getId());
                    holdView.text_time.setLayoutParams(params1);
                }
            }

            @Override
            public void onClick(int position) {

                ThemeActivityBean bean = arrayListInfo.get(position);

                Intent intent = new Intent(activity, ThemeEventDetailActivity.class);
                intent.putExtra(getString(R.string.p_id), bean.getId());
                intent.putExtra(getString(R.string.p_title), bean.getTitle());
                startActivity(intent);

            }
        });

        //添加轮播图
        View viewHeader = LayoutInflater.from(activity).inflate(R.layout.item_head_theme_event, null);
        // The banner lives inside the header view, so it is laid out as part of the adapter's
        // header rather than directly in the activity layout.
        banner = viewHeader.findViewById(R.id.banner);
        adapter.setHeaderView(viewHeader);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(adapter);
        setRecyclerViewListener();
    }

    //图片轮播
    private void initBanner(ArrayList<String> images, ArrayList<String> titles) {

        banner.setBannerStyle(5);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(images);
        banner.setBannerAnimation(Transformer.DepthPage);
        banner.setBannerTitles(titles);
        // Slides advance on their own every 2000 ms.
        banner.isAutoPlay(true);
        banner.setDelayTime(2000);
        banner.setIndicatorGravity(7);
        // A slide opens the detail screen only when neither its type nor its theme activity id is
        // "0".
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // banner positions start at 1
                if (!arrayListSlide.get(position - 1).getType().equals("0")
                        && !arrayListSlide.get(position - 1).getThemeActivityId().equals("0")) {
                    Intent intent = new Intent(activity, ThemeEventDetailActivity.class);
                    intent.putExtra(getString(R.string.p_id), arrayListSlide.get(position - 1).getThemeActivityId());
                    intent.putExtra(getString(R.string.p_title), arrayListSlide.get(position - 1).getTitle());
                    startActivity(intent);
                }
            }
        });
        // Runs on every banner response, so each refresh applies the new images and titles.
        banner.start();
    }

    int addImages(LinearLayout ll_images, String[] arrayImages) {

        // w is the display width minus the margin_20 dimension; with a 1080 px display and a 40 px
        // margin, w is 1040.
        int l_margin = (int) getResources().getDimension(R.dimen.margin_20);
        int w = getWindowManager().getDefaultDisplay().getWidth() - l_margin;

        // Running total of the widths given to the images.
        final int[] m_w_total = {0};

        // The container's old thumbnails are removed first, so images are never added on top of
        // earlier ones.
        ll_images.removeAllViews();

        for (int i = 0; i < arrayImages.length; i++) {
            View viewImage = LayoutInflater.from(activity).inflate(R.layout.item_image, null);
            ImageView iv_image = viewImage.findViewById(R.id.iv_image);
            RelativeLayout rl = viewImage.findViewById(R.id.rl);

            Glide.with(activity).load(arrayImages[i]).into(iv_image);

            RelativeLayout.LayoutParams LP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            LP.setMargins(5, 0, 5, 0);
            // Each thumbnail is one third of w less 1 px, at a 4:3 ratio; w 1040 gives 345 by 258.
            LP.width = w / 3 - 1;
            LP.height = LP.width * 3 / 4;
            m_w_total[0] += LP.width;
            iv_image.setLayoutParams(LP);

            ll_images.addView(viewImage);
        }

        // The width left after the images: 1040 − 345 = 695 for one image, and 1040 − 1035 = 5 for
        // three.
        return w - m_w_total[0];
    }

    void themeActivityList() {
        // loading goes back to false in onError or onComplete, not in onNext.
        loading = true;
        mDisposable.add(mViewModel.getThemeActivityList(page, 20).subscribeWith(new DisposableSubscriber<PageDataBean<ThemeActivityBean>>() {
            @Override
            public void onNext(PageDataBean<ThemeActivityBean> data) {
                // The server's count sets total, which the scroll listener compares with the rows
                // held to decide whether more pages exist.
                total = data.getCount();

                // Only page 1 clears the old rows and stops the spinner; later pages are appended.
                if (page == 1) {
                    arrayListInfo.clear();
                    srf.setRefreshing(false);
                }

                arrayListInfo.addAll(data.getData());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable t) {
                srf.setRefreshing(false);
                loading = false;
                // The page number is rolled back so the next bottom scroll asks for the failed
                // page again.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onComplete() {
                // Completion is where a successful request stops the spinner and allows the next
                // page to be requested.
                srf.setRefreshing(false);
                loading = false;
            }
        }));
    }

    void themeActivitySlideList() {
        mDisposable.add(mViewModel.getThemeActivityBanner().subscribeWith(new DisposableSubscriber<List<ThemeActivitySlideBean>>() {
            @Override
            public void onNext(List<ThemeActivitySlideBean> arrayList) {
                // The stored slide list is replaced with the new one, so banner click positions
                // index the slides now shown.
                arrayListSlide = arrayList;

                ArrayList arrayImage = new ArrayList<>();
                ArrayList arrayTitle = new ArrayList<>();
                for (ThemeActivitySlideBean bean : arrayListSlide) {
                    arrayImage.add(bean.getPath());
                    arrayTitle.add(bean.getTitle());
                }

                initBanner(arrayImage, arrayTitle);
            }

            // Errors are ignored; the banner keeps whatever slides it last showed.
            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    void setRecyclerViewListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                if (isVisBottom(rv)) {
                    // For example, with total 45, 40 rows held and no request pending, page goes
                    // from 2 to 3 and that page is requested.
                    if (total > arrayListInfo.size() && !loading) {
                        page++;
                        themeActivityList();
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the list response replace the rows; the banner is fetched
        // again as well.
        page = 1;

        themeActivityList();
        themeActivitySlideList();
    }

    @Override
    protected void onResume() {
        // Page 1 makes the list request replace the rows instead of appending them.
        page = 1;
        // onResume runs on first display and on every return to this screen, such as coming back
        // from the detail screen, so both the banner and the list are fetched again each time.
        themeActivitySlideList();
        themeActivityList();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        banner = null;
        adapter = null;

        // Clearing disposes every pending request, so no response reaches the adapter after it has
        // been set to null.
        mDisposable.clear();
    }
}
