/*
 * Builds the metro app's home screen: a pull-to-refresh page with shortcut buttons, a notice
 * marquee, a slide banner, a featured-activity card and a nearby-station row driven by the
 * device's location. Once the location permission question is settled, the fragment becomes the
 * map's location source and takes one fix. It searches POIs around that fix, filters them, and
 * posts the first remaining POI's title to the server to get the nearby station, which the station
 * row then opens. Three independent requests, issued on every resume and every pull-to-refresh,
 * fill the marquee, the activity card and the banner, caching server text in MySharedPreference.
 * The MapView's lifecycle calls are forwarded from the fragment's own, and the location client is
 * torn down on pause and destroy.
 */
package com.midanor.hzmetro.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.OkHttpFinal;
import cn.finalteam.okhttpfinal.RequestParams;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.bumptech.glide.Glide;
import com.midanor.hzmetro.MetroApplication;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.WebActivity;
import com.midanor.hzmetro.activity.home.bean.ThemeActivityBean;
import com.midanor.hzmetro.activity.home.bean.ThemeActivitySlideBean;
import com.midanor.hzmetro.adapter.BaseRecyclerAdapter;
import com.midanor.hzmetro.adapter.HomeAdapter;
import com.midanor.hzmetro.bean.HomeLogoBean;
import com.midanor.hzmetro.config.AppHttpUrl;
import com.midanor.hzmetro.config.CommonSubscriber;
import com.midanor.hzmetro.config.RxUtil;
import com.midanor.hzmetro.data.ServiceGenerator;
import com.midanor.hzmetro.data.bean.ListResponse;
import com.midanor.hzmetro.data.service.MetroCenter;
import com.midanor.hzmetro.feature.home.NewsActivity;
import com.midanor.hzmetro.feature.home.ThemeEventActivity;
import com.midanor.hzmetro.feature.home.ThemeEventDetailActivity;
import com.midanor.hzmetro.feature.home.TravelGuideActivity;
import com.midanor.hzmetro.feature.routeQuery.RouteDetailActivity;
import com.midanor.hzmetro.feature.routeQuery.RouteQueryActivity;
import com.midanor.hzmetro.feature.routeQuery.SiteQueryActivity;
import com.midanor.hzmetro.feature.ticket.CreateOrderActivity;
import com.midanor.hzmetro.feature.user.LoginActivity;
import com.midanor.hzmetro.jsbridge.view.BwtWebViewActivity;
import com.midanor.hzmetro.privacy.HomePermissionDialog;
import com.midanor.hzmetro.util.DividerItemDecoration;
import com.midanor.hzmetro.util.GlideImageLoader;
import com.midanor.hzmetro.util.HttpsConfig;
import com.midanor.hzmetro.util.LogUtil;
import com.midanor.hzmetro.util.MyHttpReqCallback;
import com.midanor.hzmetro.util.MySharedPreference;
import com.midanor.hzmetro.util.Tools;
import com.midanor.hzmetro.view.AlwaysMarqueeTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerClickListener;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */

public class IndexFragment extends BaseFragment implements PoiSearch.OnPoiSearchListener, LocationSource, AMapLocationListener {

    /**
     * Set from getContext() in findViews and used by every handler to build intents, toasts and
     * preference calls, so it is null until findViews has run.
     */
    private Context context;
    /**
     * A single Intent field reused by most click handlers and the banner; each handler overwrites
     * it before starting an activity, so it carries nothing from one click to the next.
     */
    private Intent intent;
    private ImageView ivCard;
    private FrameLayout frameLayout;
    private Banner banner;
    RecyclerView rv;
    HomeAdapter adapter;
    private AlwaysMarqueeTextView tv_lottery_title;
    private SwipeRefreshLayout refreshLayout;
    List<ThemeActivitySlideBean> arrayListSlide = new ArrayList<>();

    private MapView mapView;
    private View flBg;
    private AMap mAMap;
    /**
     * The map's callback, handed over in activate and cleared in deactivate; onLocationChanged
     * ignores every fix while it is null, which is how fixes arriving after a pause are dropped.
     */
    private OnLocationChangedListener mListener;
    /**
     * Created lazily by activate, stopped after the first good fix, and destroyed and nulled by
     * deactivate so that the next activate builds a fresh one; onRefresh restarts it only while it
     * still exists.
     */
    private AMapLocationClient mlocationClient;
    /**
     * The last successful fix, written by onLocationChanged; doSearchQuery does nothing while it
     * is null.
     */
    private LatLonPoint lp;
    private AMapLocationClientOption mLocationOption;
    private PoiSearch poiSearch;
    /**
     * The most recent POI query; onPoiSearched accepts a result only when its query equals this
     * one, and otherwise treats it as no result.
     */
    private PoiSearch.Query query;
    private PoiResult poiResult;
    private List<PoiItem> poiItems_all = new ArrayList<>();
    /**
     * POIs from the latest search that remain after dropping those with an empty snippet or a
     * snippet containing 在建; its first entry supplies the distance label and the name sent to the
     * server.
     */
    private List<PoiItem> poiItems = new ArrayList<>();

    private String keyWord = "";
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();

    private int currentPage = 0;

    LayoutInflater inflater;
    LinearLayout lay_one;
    TextView tv_distance;
    TextView tv_stationName;
    /**
     * stationId and statioName are filled by a successful fujin response and passed to
     * RouteDetailActivity when the nearby-station row is tapped; before that they are empty
     * strings.
     */
    String stationId = "";
    String statioName = "";
    /**
     * Holds at most the one raw fujin response string that is handed to the adapter; onRefresh
     * empties it and fujin replaces its content.
     */
    List<String> list = new ArrayList<>();

    View headView;

    /**
     * Created anew in each onResume before themeActivityList runs; that method dereferences it, so
     * it must not be called before the first resume.
     */
    protected MetroCenter mApi;

    @Override
    protected void findViews() {
        context = getContext();
        frameLayout = (FrameLayout) findById(R.id.fl_activity);
        ivCard = (ImageView) findById(R.id.iv_card_img);
        banner = (Banner) findById(R.id.banner);
        rv = (RecyclerView) findById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The divider is Tools.dp2px(context, 0) high and drawn in R.color.bg.
        rv.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL, Tools.dp2px(context, 0.0F), getResources().getColor(R.color.bg)));
        refreshLayout = (SwipeRefreshLayout) findById(R.id.refresh);
        TextView tv_travel = (TextView) findById(R.id.tv_travel);
        TextView tv_ticket = (TextView) findById(R.id.tv_ticket);
        TextView tv_query = (TextView) findById(R.id.tv_query);
        TextView tv_timetable = (TextView) findById(R.id.tv_timetable);
        TextView tv_information = (TextView) findById(R.id.tv_information);
        TextView tv_go_activity = (TextView) findById(R.id.tv_go_activity);
        ImageView image_ride_guide = (ImageView) findById(R.id.image_ride_guide);
        // All seven shortcut views share one kind of listener, which dispatches on the view id
        // inside viewOnClick.
        viewOnClick(tv_travel);
        viewOnClick(tv_go_activity);
        viewOnClick(tv_ticket);
        viewOnClick(tv_query);
        viewOnClick(tv_timetable);
        viewOnClick(tv_information);
        viewOnClick(image_ride_guide);
        viewOnClick(ivCard);
        tv_lottery_title = (AlwaysMarqueeTextView) findById(R.id.tv_lottery_title);
        Tools.setTextMarquee(tv_lottery_title);
        mapView = (MapView) findById(R.id.mapView);
        // The MapView needs onCreate with the saved state before its map is used; the matching
        // onResume, onPause, onDestroy and onSaveInstanceState calls are forwarded further down.
        mapView.onCreate(mSavedInstanceState);

        // The ride-guide image loads from a fixed remote address and shows the place_holder mipmap
        // until the download finishes.
        Glide.with(this).load("https://cdn.example/images/banner/AppMainPageBanner.png").placeholder(R.mipmap.place_holder).into(image_ride_guide);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index;
    }

    @Override
    protected void configViews() {



        // The adapter's item click listener has an empty body, so tapping list rows does nothing;
        // the list only shows data that fujin supplies.
        adapter = new HomeAdapter(getActivity());
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object item) {

            }
        });
        rv.setAdapter(adapter);

        // setUpMap starts the permission and location chain; the station-row views that search
        // results write to are looked up right after by addHandView.
        setUpMap();
        addHandView();

        refreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_orange_light, R.color.holo_red_light, R.color.holo_green_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                                               @Override
                                               public void onRefresh() {
                                                   // The list is emptied so a refresh starts without
                                                   // the old station data; fujin fills it again after a
                                                   // new search succeeds.
                                                   if (list.size() > 0) {
                                                       list.clear();
                                                   }
                                                   // Location restarts only if the client still exists;
                                                   // after onPause has torn it down it is null and no
                                                   // new fix is requested here.
                                                   if (mlocationClient != null) {
                                                       mlocationClient.startLocation();
                                                   }
                                                   // The spinner is turned off when
                                                   // themeActivityList's request ends, whether it
                                                   // delivers or fails.
                                                   ticketTips();
                                                   themeActivityList();
                                                   themeActivitySlideList();
                                               }

                                           }

        );
    }


    /**
     * Looks up the nearby-station row and its distance and name labels; tapping the row opens
     * RouteDetailActivity with the station from the last fujin response, an empty line id and from
     * set to "1".
     */
    private void addHandView() {
        inflater = LayoutInflater.from(getActivity());

        lay_one = (LinearLayout) findById(R.id.lay_one);
        tv_distance = (TextView) findById(R.id.tv_distance);
        tv_stationName = (TextView) findById(R.id.tv_stationName);

        lay_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, RouteDetailActivity.class);
                intent.putExtra("title", statioName);
                intent.putExtra("id", stationId);
                intent.putExtra("lineid", "");
                intent.putExtra("from", "1");
                startActivity(intent);
            }
        });

    }

    /**
     * The explanatory HomePermissionDialog is shown only when the key_home_permission preference
     * is false and coarse location is currently denied; its button leads to
     * checkLocationPermission. In both other cases the map goes straight to hasLocationPermission
     * without asking the system.
     */
    private void setUpMap() {
        if (!MySharedPreference.get("key_home_permission", false)) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                HomePermissionDialog dialog = new HomePermissionDialog(mContext);
                dialog.setLocationCallback(new HomePermissionDialog.LocationCallback() {
                    @Override
                    public void onClick() {
                        checkLocationPermission();
                    }
                });
                dialog.show();
            } else {
                hasLocationPermission();
            }
        } else {
            hasLocationPermission();
        }
    }

    /**
     * Asks the system through AndPermission only when coarse location is missing; the answer comes
     * back through onRequestPermissionsResult to getLocationYes or getLocationNo.
     */
    private void checkLocationPermission() {
        if (!AndPermission.hasPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
            LogUtil.e("请求定位权限");
            // Request code 123 must match the @PermissionYes and @PermissionNo annotations below,
            // or neither handler is called.
            AndPermission.with(this)
                    .requestCode(123)
                    .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    .send();
        } else {
            LogUtil.e("有定位权限");
            hasLocationPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system's answer to AndPermission, which calls the method annotated with the
        // matching request code.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionYes(123)
    private void getLocationYes(List<String> grantedPermissions) {
        // A grant continues exactly as if the permission had been present from the start.
        LogUtil.e("请求定位权限成功");
        hasLocationPermission();
    }

    /**
     * With this fragment set as location source, the map calls activate to start fixes and
     * deactivate to stop them; any exception is printed and the map is left without location.
     */
    private void hasLocationPermission() {
        try {
            if (mAMap == null) {
                // The map object is fetched once and kept, so repeated grants reuse it.
                mAMap = mapView.getMap();
            }
            mAMap.setLocationSource(this);// 设置定位监听
            mAMap.setMyLocationEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery() throws AMapException {
        keyWord = "地铁".trim();
        // Every search starts from page 0, and only one page of up to 50 POIs is ever requested.
        currentPage = 0;
        // The query is stored before the lp check, so onPoiSearched always compares results
        // against the latest query built here.
        query = new PoiSearch.Query(keyWord, "", "");// 第一个参数表示搜索字符串，第二个参数表示搜索类型，第三个参数表示城市区号或者城市名
        query.setPageSize(50);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查询页码

        // Without a fix there is no centre for the search area, so the method returns without
        // searching.
        if (lp != null) {
            poiSearch = new PoiSearch(context, query);
            // Results arrive asynchronously in onPoiSearched.
            poiSearch.setOnPoiSearchListener(this);
            // 设置搜索区域为以lp点为圆心，其周围300公里范围
            poiSearch.setBound(new PoiSearch.SearchBound(lp, 1000 * 300, true));
            poiSearch.searchPOIAsyn();// 异步搜索
        }
    }

    @PermissionNo(123)
    private void getLocationNo(List<String> deniedPermissions) {
        LogUtil.e("请求定位权限失败");
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.friendly_reminder))
                .setMessage(getString(R.string.no_location_permission))
                .setPositiveButton(getString(R.string.go_setting), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转到系统的应用详情设置页面
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", MetroApplication.getInstance().getPackageName(), null));
                        startActivity(intent);
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                                             @Override
                                             public void onClick(DialogInterface dialog, int which) {

                                             }
                                         }
                ).setCancelable(false).show();
    }


    @Override
    public void onResume() {
        // mApi is created before themeActivityList, which needs it; each resume reissues all three
        // home requests, so returning to the screen refreshes the marquee, activity card and
        // banner.
        super.onResume();
        mapView.onResume();
        mApi = ServiceGenerator.createService(MetroCenter.class);
        ticketTips();
        themeActivityList();
        themeActivitySlideList();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // deactivate destroys the location client and clears the listener, so no fix is handled
        // while paused.
        deactivate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // A second deactivate after onPause does nothing more, because it checks the client for
        // null.
        deactivate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwarded so the MapView can store its own state in the same bundle.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Each view gets its own listener that switches on the view id; ids not listed fall to default
     * and do nothing.
     */
    public void viewOnClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                //门票
                case R.id.tv_ticket: {
                    // The ticket entry needs a login: with an empty userid it saves index "1",
                    // opens LoginActivity and returns before CreateOrderActivity is started.
                    if (MySharedPreference.get("userid", "", context).equals("")) {
                        MySharedPreference.save("index", "1", context);
                        intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                    intent = new Intent(context, CreateOrderActivity.class);
                    // CreateOrderActivity is told type "2".
                    intent.putExtra("type", "2");
                    startActivity(intent);
                }
                break;
                //查询
                case R.id.tv_query: {
                    intent = new Intent(context, RouteQueryActivity.class);
                    // Query and timetable open the same RouteQueryActivity, told apart by index
                    // "1" and "2".
                    intent.putExtra("index", "1");
                    startActivity(intent);
                }
                break;
                //时刻表
                case R.id.tv_timetable: {
                    intent = new Intent(context, RouteQueryActivity.class);
                    intent.putExtra("index", "2");
                    startActivity(intent);
                }
                break;
                //信息
                case R.id.tv_information: {
                    intent = new Intent(context, SiteQueryActivity.class);
                    startActivity(intent);
                }
                break;
                //活动
                case R.id.tv_go_activity:
                    intent = new Intent(context, ThemeEventActivity.class);
                    startActivity(intent);
                    break;
                //旅行指南
                case R.id.tv_travel:
                    intent = new Intent(context, TravelGuideActivity.class);
                    startActivity(intent);
                    break;
                case R.id.image_ride_guide: {
                    // This case builds a local Intent, leaving the shared field untouched, and
                    // opens the fixed travel-assistant page in BwtWebViewActivity.
                    Intent intent = new Intent(mContext, BwtWebViewActivity.class);
                    intent.putExtra("url", "https://app.example/travelAssistant/3301/index.html");
                    startActivity(intent);
                }
                break;
                //公交卡
                case R.id.iv_card_img:
                    // The card image follows the same login rule as the ticket entry; with a user
                    // id set, Tools.checkCrads takes over.
                    if (MySharedPreference.get("userid", "", context).equals("")) {
                        MySharedPreference.save("index", "1", context);
                        intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Tools.checkCrads(context);
                    }
                break;
                default:
                break;
            }
        }
        });
    }

    private void initBanner(final List<HomeLogoBean> imageList) {
        // A null or empty list hides the banner and stops; otherwise it is made visible again, so
        // a later non-empty response restores it.
        if (imageList==null||imageList.size()==0){
            banner.setVisibility(View.GONE);
            return;
        }
        banner.setVisibility(View.VISIBLE);
        List<String> list_title = new ArrayList<>();
        List<String> list_path = new ArrayList<>();
        //设置轮播的图片和标题
        if (imageList.size() > 0) {
            // Paths and titles are collected in the same order, so index i of both lists describes
            // imageList item i.
            for (int i = 0; i < imageList.size(); i++) {
                list_path.add(imageList.get(i).getPath());
            }
            for (int i = 0; i < imageList.size(); i++) {
                list_title.add(imageList.get(i).getTitle());
            }
        }
        //设置轮播样式
        banner.setBannerStyle(5);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(list_path);
        //设置轮播动画样式
        banner.setBannerAnimation(Transformer.DepthPage);
        banner.setBannerTitles(list_title);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(5000);
        banner.setIndicatorGravity(7);
        //设置点击事件，下标是从1开始
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                String url;
                // A URL containing hzmetro.news. is an internal news link; removing that text
                // leaves the news type, so "hzmetro.news.3" opens NewsActivity with type "3".
                // Other non-empty URLs open WebActivity with the slide's title and URL, and an
                // empty URL does nothing.
                if (imageList.get(position - 1).getUrl().contains("hzmetro.news.")) {
                url = imageList.get(position - 1).getUrl();
                String newsType = url.replace("hzmetro.news.", "");
                intent = new Intent(context, NewsActivity.class);
                intent.putExtra("type", newsType);
                startActivity(intent);
            } else {
                if (!TextUtils.isEmpty(imageList.get(position - 1).getUrl())) {
                    Bundle mBundle = new Bundle();
                    intent = new Intent(context, WebActivity.class);
                    mBundle.putString(getResources().getString(R.string.p_title), imageList.get(position - 1).getTitle());
                    mBundle.putString(getResources().getString(R.string.p_url), imageList.get(position - 1).getUrl());
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
            }
            }
        });
        //轮播开启，banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    /**
     * 首页提示
     */
    private void ticketTips() {
        // Posts op=ticketTips with an SSL socket factory from HttpsConfig and the platform's
        // default hostname verifier set on the OkHttpFinal builder, the same setup used by the
        // other two form requests.
        OkHttpClient.Builder builder = OkHttpFinal.getInstance().getOkHttpClientBuilder();
        builder.sslSocketFactory(HttpsConfig.createSSLSocketFactory());
        builder.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        RequestParams params = new RequestParams();
        params.addFormDataPart("op", "ticketTips");
        System.out.println(AppHttpUrl.NORMAL_URL + "?" + params.toString());
        HttpRequest.post(AppHttpUrl.NORMAL_URL, params, builder, new MyHttpReqCallback(getActivity()) {
            @Override
            public void onMySuccess(String response) {
                System.out.println(">>>>>>" + response);
                try {
                    JSONObject js = new JSONObject(response);
                    // status arrives as a string and is parsed to int: 0 puts content into the
                    // marquee and caches it under ticketTips, and any other value toasts the
                    // server's msg.
                    int status = Integer.parseInt(js.getString("status"));
                    switch (status) {
                    case 0:
                        tv_lottery_title.setText(js.getString("content"));
                        MySharedPreference.save("ticketTips", js.getString("content"), context);
                        break;
                    default:
                    Toast.makeText(context, js.getString("msg"), Toast.LENGTH_SHORT).show();
            }
                } catch (JSONException e) {
                    // A JSON error is printed and leaves the marquee unchanged; super.onMySuccess
                    // runs afterwards in every case.
                    e.printStackTrace();
                }
                super.onMySuccess(response);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
            }
        });
    }

    /**
     * 首页活动
     */
    private void themeActivityList() {
        // The network call runs on the io scheduler and the rest on the main thread; flatMap
        // unwraps the response into its data list through RxUtil.createData.
        Flowable<ListResponse<ThemeActivityBean>> flowable = mApi.getThemeActivityList("themeActivityList", 1, 1);
        Disposable dis = flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<com.midanor.hzmetro.data.bean.ListResponse<ThemeActivityBean>,
                        Flowable<List<ThemeActivityBean>>>() {
                    @Override
                    public Flowable<List<ThemeActivityBean>> apply(ListResponse<ThemeActivityBean>
                                                                           hzTicketList) {
                        return RxUtil.createData(hzTicketList.getData());
                    }
                }).doOnTerminate(new Action() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }).subscribeWith(new CommonSubscriber<List<ThemeActivityBean>>(context) {

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onNext(List<ThemeActivityBean> list) {
                        // The pull-to-refresh spinner is stopped here and when the request ends.
                        refreshLayout.setRefreshing(false);
                        // The card slot is emptied before the list is checked, so an empty
                        // response leaves no stale card behind.
                        frameLayout.removeAllViews();
                        if (list==null||list.size()==0){
                            return;
                        }
                        // Only the first activity is shown; tapping it opens
                        // ThemeEventDetailActivity with that activity's id and title.
                        final ThemeActivityBean bean = list.get(0);
                        View view1 = LayoutInflater.from(context).inflate(R.layout.item_index_activity, null);
                        view1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, ThemeEventDetailActivity.class);
                                intent.putExtra(getString(R.string.p_id), bean.getId());
                                intent.putExtra(getString(R.string.p_title), bean.getTitle());
                                startActivity(intent);
                            }
                        });
                        TextView tv_title = (TextView) view1.findViewById(R.id.tv_title);
                        TextView tv_type = (TextView) view1.findViewById(R.id.tv_type);
                        TextView tv_read_number = (TextView) view1.findViewById(R.id.tv_read_number);
                        TextView tv_time = (TextView) view1.findViewById(R.id.tv_time);
                        tv_title.setText(bean.getTitle());
                        // Type "1" gets the 报名 label and every other value gets 图集.
                        if (bean.getType().equals("1")) {
                            tv_type.setText("报名");
                        } else {
                            tv_type.setText("图集");
                        }
                        tv_read_number.setText("阅读量：" + bean.getViewNum());
                        tv_time.setText(bean.getCreateTime());
                        frameLayout.addView(view1);
                    }
                });
        // The disposable is handed to addSubscribe rather than kept here.
        addSubscribe(dis);
    }

    /**
     * 首页banner图
     */
    private void themeActivitySlideList() {
        OkHttpClient.Builder builder = OkHttpFinal.getInstance().getOkHttpClientBuilder();
        builder.sslSocketFactory(HttpsConfig.createSSLSocketFactory());
        builder.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        RequestParams params = new RequestParams();
        // Posts op=getSlideList with the same client setup as ticketTips.
        params.addFormDataPart("op", "getSlideList");
        System.out.println(AppHttpUrl.NORMAL_URL + "?" + params.toString());
        HttpRequest.post(AppHttpUrl.NORMAL_URL, params, builder, new MyHttpReqCallback(getActivity()) {
            @Override
            public void onMySuccess(String response) {
                System.out.println(">>>>>>" + response);
                try {
                    JSONObject js = new JSONObject(response);
                    int status = Integer.parseInt(js.getString("status"));
                    switch (status) {
                    // Status -20 sends the user to LoginActivity, saving index "1" first, as the
                    // ticket entry does.
                    case -20: {
                        MySharedPreference.save("index", "1", context);
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                    case 0:

                        // Status 0 parses data through a Gson TypeToken into HomeLogoBean items,
                        // builds the banner from them and caches the raw data string under
                        // getSlideList; any other status toasts msg.
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<HomeLogoBean>>() {
                        }.getType();
                        List<HomeLogoBean> arrayListSlide = new ArrayList<>();
                        arrayListSlide = gson.fromJson(js.getString("data"), type);
                        initBanner(arrayListSlide);
                        MySharedPreference.save("getSlideList", js.getString("data"), context);
                        break;
                    default:
                    Toast.makeText(context, js.getString("msg"), Toast.LENGTH_SHORT).show();
                }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onMySuccess(response);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
            }
        });
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes are ignored once deactivate has cleared mListener, and null locations are skipped.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                LogUtil.e("定位成功");
                // Error code 0 passes the fix to the map, stores it in lp and stops the client, so
                // each start yields one fix and one search; a non-zero code is only logged and the
                // client is not stopped here.
                mListener.onLocationChanged(amapLocation);
                lp = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                mlocationClient.stopLocation();
                try {
                    doSearchQuery();
                } catch (AMapException e) {
                    e.printStackTrace();
                }
            } else {
                LogUtil.e("定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        LogUtil.e("activate");
        if (mlocationClient == null) {
            LogUtil.e("mlocationClient null");
            try {
                mlocationClient = new AMapLocationClient(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            // setLocationListener(this) routes each fix from startLocation to onLocationChanged.
            mlocationClient.startLocation();
        }
    }


    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        if (rcode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    poiItems.clear();
                    poiItems_all = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始

                    // POIs with an empty snippet or one containing 在建 are skipped, and the rest
                    // keep their search order.
                    for (int i = 0; i < poiItems_all.size(); i++) {
                        String info = poiItems_all.get(i).getSnippet();
                        System.out.println("info:" + info);
                        if (TextUtils.isEmpty(info)) {
                            continue;
                        }
                        if (info.contains("在建")) {
                            continue;
                        }
                        poiItems.add(poiItems_all.get(i));
                    }

                    if (poiItems != null && poiItems.size() > 0) {
                        DecimalFormat df = new DecimalFormat("##0.00");
                        // The POI's distance in metres is divided by 1000 and formatted with two
                        // decimals: 850 gives "0.85千米" and 12 gives 0.012, shown as "0.01千米". The
                        // row itself becomes visible only when fujin succeeds.
                        tv_distance.setText(df.format(Float.valueOf(poiItems.get(0).getDistance()) / 1000) + "千米");
                        fujin(poiItems.get(0).getTitle());
                    } else {
                        lay_one.setVisibility(View.GONE);
                    }

                } else {
                    Toast.makeText(context, R.string.no_result, Toast.LENGTH_SHORT).show();
                    lay_one.setVisibility(View.GONE);
                }
            } else {
                Toast.makeText(context, R.string.no_result, Toast.LENGTH_SHORT).show();
                lay_one.setVisibility(View.GONE);
            }
        } else {
            lay_one.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * Posts op=fujin with the POI name and turns the answer into the nearby-station row.
     */
    private void fujin(String name) {
        OkHttpClient.Builder builder = OkHttpFinal.getInstance().getOkHttpClientBuilder();
        builder.sslSocketFactory(HttpsConfig.createSSLSocketFactory());
        builder.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        RequestParams params = new RequestParams();
        params.addFormDataPart("op", "fujin");
        params.addFormDataPart("name", name);
        System.out.println(AppHttpUrl.NORMAL_URL + "?" + params.toString());
        HttpRequest.post(AppHttpUrl.NORMAL_URL, params, builder, new MyHttpReqCallback(getActivity()) {
            @Override
            public void onMySuccess(String response) {
                System.out.println(">>>>>>" + response);
                try {
                    JSONObject js = new JSONObject(response);
                    int status = Integer.parseInt(js.getString("status"));
                    switch (status) {
                    case 0:
                        // On status 0 the station id and name are kept for the row's click
                        // handler, cached with num under the nearby preference keys, and the name
                        // is shown.
                        stationId = js.getString("stationId");
                        statioName = js.getString("name");
                        MySharedPreference.save("nearbyid", stationId, context);
                        MySharedPreference.save("nearbyname", statioName, context);
                        MySharedPreference.save("nearbynum", js.getString("num"), context);
                        tv_stationName.setText(js.getString("name"));

                        // The adapter receives a one-element list holding the whole raw JSON
                        // response; the row is shown only now, and the same text is cached under
                        // fujin.
                        list.clear();
                        list.add(response);
                        adapter.setDatas(list);
                        lay_one.setVisibility(View.VISIBLE);
                        MySharedPreference.save("fujin", response, context);
                        break;
                    default:
                    // Any other status toasts msg and leaves the row's visibility as it was.
                    Toast.makeText(context, js.getString("msg"), Toast.LENGTH_SHORT).show();
            }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onMySuccess(response);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
            }
        });
    }
}
