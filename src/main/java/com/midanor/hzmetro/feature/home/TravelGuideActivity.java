/*
 * Searches around the user's current position for places matching the text box, limited to
 * Hangzhou and a 30 km radius. It shows the results as map markers and as a list in a resizable
 * panel. The flow starts in onCreate, which posts a message so that initMap runs on the main
 * thread. initMap asks for permissions, and a grant makes this activity the map's location source.
 * The first good fix stores userLocation and runs the search, and onPoiSearched filters the
 * results, draws them, loads line colors and builds the list adapter. Row buttons share onClick
 * and open station details, navigation or route planning.
 */
package com.midanor.hzmetro.feature.home;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.activity.home.NavigationActivity;
import com.midanor.hzmetro.activity.home.RoutePlanningActivity;
import com.midanor.hzmetro.activity.home.item.PoiListAdapter;
import com.midanor.hzmetro.activity.yixsCom.YiAdapterListener;
import com.midanor.hzmetro.base.AActivity;
import com.midanor.hzmetro.bean.LineListBean;
import com.midanor.hzmetro.data.bean.specific.FujinResponse;
import com.midanor.hzmetro.feature.routeQuery.RouteDetailActivity;
import com.midanor.hzmetro.feature.routeQuery.RouteQueryViewModel;
import com.midanor.hzmetro.util.NetworkUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own listener for the map and search services. Marker taps toggle info
 * windows, the custom info-window view comes from getInfoWindow, and the LocationSource pair
 * activate/deactivate controls the location client. POI results arrive in onPoiSearched. The three
 * row buttons of every list item also use the View.OnClickListener onClick.
 */
public class TravelGuideActivity extends AActivity implements
        View.OnClickListener,
        AMapLocationListener,
        AMap.InfoWindowAdapter,
        AMap.OnInfoWindowClickListener,
        AMap.OnMapClickListener,
        AMap.OnMarkerClickListener,
        LocationSource,
        PoiSearch.OnPoiSearchListener {

    @BindView(R.id.btn_search)
    TextView btn_search;//搜索按钮
    @BindView(R.id.tv_title)
    TextView tvTitle;//标题
    @BindView(R.id.et_input)
    EditText inputEdittext;//搜索
    @BindView(R.id.mapView)
    MapView mapView;//地图组件
    /**
     * Tapping this bar toggles the result panel between its collapsed height and a height that
     * depends on the number of results.
     */
    @BindView(R.id.lay_more)
    LinearLayout lay_more;
    /**
     * This is the result panel holding the list. Its height is set from code in initMap,
     * onPoiSearched and the lay_more toggle.
     */
    @BindView(R.id.lay)
    LinearLayout lay;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Added when a list row is tapped and removed before the next tap adds another, so this path
     * leaves at most one such marker on the map.
     */
    private Marker highlightMarker;//在地图上高亮显示的Marker
    private Marker selectedMarker;//当前选中的Marker
    private PoiResult poiResult; // poi返回的结果
    private PoiSearch poiSearch;
    /**
     * Kept so that onPoiSearched can ignore a result whose query is not equal to the latest one
     * built here.
     */
    private PoiSearch.Query query;// Poi查询条件类
    /**
     * Holds the markers drawn for the current filteredPois, so they can be removed before a new
     * result is drawn.
     */
    private PoiMarkerOverlay poiOverlay;// poi图层

    /**
     * Set by activate and cleared by deactivate. While it is null, onLocationChanged ignores
     * fixes, apart from dismissing the progress dialog.
     */
    private LocationSource.OnLocationChangedListener locationListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private String keyword = "";
    /**
     * Null until the first successful fix, and resetScreenOrientation sends no search while it is
     * null. It is also the center of the 30 km search circle and the position of the user marker.
     */
    private LatLonPoint userLocation;//记录用户位置
    private AMapLocationClient fallbackLocationClient = null;
    private AMapLocationClientOption defaultLocationOption = new AMapLocationClientOption();
    Intent intent;
    /**
     * Copied from the last successful fix and sent as start coordinates to navigation and route
     * planning. Both stay 0.0 until a fix arrives.
     */
    double startLatitude, startLongitude;
    /**
     * True while the panel shows its expanded height. The lay_more handler flips it, and every
     * non-empty search result sets it back to true.
     */
    boolean listExpanded = false;
    /**
     * 当前查询的页码,从0开始计数
     */
    private int pageIndex = 0;

    /**
     * Holds the raw page returned by the search, replaced on each accepted result.
     */
    private List<PoiItem> pois = new ArrayList<PoiItem>();// 返回的结果
    /**
     * The list that the panel, the markers and the row buttons index into. A new result clears and
     * refills the same list object, and the overlay holds a reference to it.
     */
    private List<PoiItem> filteredPois = new ArrayList<PoiItem>();// 过滤后的列表
    private AMap aMap;
    private UiSettings uiSettings;
    PoiListAdapter adapter;
    private HomeViewModel homeViewModel;
    RouteQueryViewModel routeQueryViewModel;
    private Disposable disposable;
    private Disposable linesDisposable;
    /**
     * Maps a line name to its color code without the leading '#'. It is filled from getLines and
     * read when tags are colored.
     */
    private HashMap<String, String> lineColors = new HashMap<>();
    /**
     * Binds views and ViewModels, forwards onCreate to the map view, wires the two buttons and
     * pre-fills the keyword. Map setup itself is deferred to the handler.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_guide);
        ButterKnife.bind(this);
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        routeQueryViewModel = ViewModelProviders.of(this).get(RouteQueryViewModel.class);

        tvTitle.setText("出行指引");

        // The map view needs each lifecycle call forwarded: onCreate here, then onResume, onPause,
        // onSaveInstanceState and onDestroy below.
        mapView.onCreate(savedInstanceState);// 显示地图

        // Re-runs the search with whatever is now in the text box and closes the soft keyboard.
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetScreenOrientation();
                hideSoftKeyboard(v);

            }
        });
        // Heights match those in onPoiSearched. One result gives 150dp, two give 300dp, and more
        // give half the screen height minus 60px, so a 1920px screen gives 900px. Collapsing
        // always gives 30dp.
        lay_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!listExpanded) {
                    listExpanded = true;
                    if (filteredPois.size() == 1) {
                        ViewGroup.LayoutParams layoutParams = lay.getLayoutParams();
                        layoutParams.height = NetworkUtil.dpToPx(getApplicationContext(), 150);
                        layoutParams.width = NetworkUtil.getScreenWidth(TravelGuideActivity.this);
                        lay.setLayoutParams(layoutParams);
                    } else if (filteredPois.size() == 2) {
                        ViewGroup.LayoutParams layoutParams = lay.getLayoutParams();
                        layoutParams.height = NetworkUtil.dpToPx(getApplicationContext(), 300);
                        layoutParams.width = NetworkUtil.getScreenWidth(TravelGuideActivity.this);
                        lay.setLayoutParams(layoutParams);
                    } else {
                        ViewGroup.LayoutParams layoutParams = lay.getLayoutParams();
                        layoutParams.height = NetworkUtil.getScreenHeight(TravelGuideActivity.this) / 2 - 60;
                        layoutParams.width = NetworkUtil.getScreenWidth(TravelGuideActivity.this);
                        lay.setLayoutParams(layoutParams);
                    }

                } else {
                    listExpanded = false;
                    ViewGroup.LayoutParams layoutParams = lay.getLayoutParams();
                    layoutParams.height = NetworkUtil.dpToPx(getApplicationContext(), 30);
                    layoutParams.width = NetworkUtil.getScreenWidth(TravelGuideActivity.this);
                    lay.setLayoutParams(layoutParams);
                }
            }
        });
        // The default keyword "地铁" selects the branch in onPoiSearched that drops items marked
        // "在建".
        inputEdittext.setText("地铁");
        // The background thread only posts message 1. The handler was created on the main thread,
        // so initMap runs there, after onCreate has returned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Opens the panel at its tall height, then does the map setup once.
     */
    private void initMap() {
        ViewGroup.LayoutParams layoutParams = lay.getLayoutParams();
        layoutParams.height = NetworkUtil.getScreenHeight(this) / 2 - 60;
        layoutParams.width = NetworkUtil.getScreenWidth(this);
        lay.setLayoutParams(layoutParams);
        // The guard keeps listeners and the permission request from being set up twice for the
        // same map.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setOnMapClickListener(this);// 对amap添加单击地图事件监听器
            aMap.setOnMarkerClickListener(this);// 对amap添加单击marker事件监听器
            aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
            aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
            uiSettings = aMap.getUiSettings();//UiSettings类用于定义一些改变地图状态的接口。
            // Location is not turned on here; it waits for the permission grant in getLocationYes.
            checkPermissions();
            uiSettings.setScaleControlsEnabled(true);//显示比例尺控件
            // Zoom 6 is only the starting view. A fix changes it to 14, and each result then fits
            // the camera to the markers.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(6));
        }
    }


    private void checkPermissions() {
        requestPermissions();
    }

    /**
     * Builds a new first-page query from the text box: 20 items per page, Hangzhou only. The query
     * field is replaced even when no search is sent. The search goes out only once userLocation is
     * known, and asks for a 30 km circle around it. Results come back asynchronously to
     * onPoiSearched.
     */
    protected void resetScreenOrientation() {
        keyword = inputEdittext.getText().toString();
        pageIndex = 0;
        // 构造PoiSearch对象，并设置监听
        query = new PoiSearch.Query(keyword, "", "杭州");
        // 设置每页最多返回多少条poiitem
        query.setPageSize(20);
        // 设置查第一页
        query.setPageNum(pageIndex);
        //是否限制在当前城市
        query.setCityLimit(true);
        // 根据给定的位置和半径寻找POI
        if (userLocation != null) {
            // A new PoiSearch is made per call, so each search has its own listener registration
            // and bound.
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.setBound(new PoiSearch.SearchBound(
                    userLocation, 30 * 1000, false));//半径为30000米(30km)
            poiSearch.searchPOIAsyn();// 异步poi查询
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * deactivate stops and destroys the location client, and a new one is made only when the map
     * calls activate again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        deactivate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Only a success code with a result for the latest query is handled. The accepted page is
     * filtered into filteredPois, the panel is sized, line colors are loaded and used to build the
     * list, and markers are redrawn and fitted. Any other code shows a failure toast.
     */
    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        if (rcode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {
                // A reply to an earlier query that arrives after a newer search is ignored.
                if (result.getQuery().equals(query)) { // 是否是同一条查询
                    poiResult = result;
                    pois = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    // Clears the previous results and every map overlay before refilling, so
                    // markers from the last search don't stay on the map.
                    if (filteredPois.size() > 0) {
                        filteredPois.clear();
                        aMap.clear();
                    }
                    for (int i = 0; i < pois.size(); i++) {
                        String info = pois.get(i).getSnippet();
                        System.out.println("info:" + info);
                        String[] titles = null;
                        // For the exact keyword "地铁", each snippet is split on ';'. An item is
                        // dropped when the first segment contains "在建", and items with an empty
                        // snippet are kept. For example, the snippet "1号线(在建);2号线" drops its item.
                        if (keyword.equals("地铁")) {
                            if (!TextUtils.isEmpty(info)) {
                                titles = info.split(";");
                            }
                            if (titles == null || !titles[0].contains("在建")) {
                                filteredPois.add(pois.get(i));
                            }
                        } else {
                            // For any other keyword, items whose type description contains "地铁站"
                            // are inserted at index 0, so stations come first but in reverse
                            // order. For example, A(station), B, C(station) becomes C, A, B.
                            List<PoiItem> list = new ArrayList<>();
                            if (pois.get(i).getTypeDes().contains("地铁站")) {
                                list.add(pois.get(i));
                                filteredPois.addAll(0, list);
                            } else {
                                filteredPois.add(pois.get(i));
                            }
                        }
                    }
                    // An empty result shows a toast and collapses the panel to 30dp; otherwise the
                    // heights are the same as in the lay_more toggle.
                    if (filteredPois != null) {
                        listExpanded = true;
                        lay.setVisibility(View.VISIBLE);
                        if (filteredPois.size() == 0) {
                            listExpanded = false;
                            Toast.makeText(getApplicationContext(), R.string.no_result, Toast.LENGTH_SHORT).show();
                            ViewGroup.LayoutParams layoutParams = lay.getLayoutParams();
                            layoutParams.height = NetworkUtil.dpToPx(getApplicationContext(), 30);
                            layoutParams.width = NetworkUtil.getScreenWidth(this);
                            lay.setLayoutParams(layoutParams);
                            lay.setLayoutParams(layoutParams);
                        } else if (filteredPois.size() == 1) {
                            ViewGroup.LayoutParams layoutParams = lay.getLayoutParams();
                            layoutParams.height = NetworkUtil.dpToPx(getApplicationContext(), 150);
                            layoutParams.width = NetworkUtil.getScreenWidth(this);
                            lay.setLayoutParams(layoutParams);
                        } else if (filteredPois.size() == 2) {
                            ViewGroup.LayoutParams layoutParams = lay.getLayoutParams();
                            layoutParams.height = NetworkUtil.dpToPx(getApplicationContext(), 300);
                            layoutParams.width = NetworkUtil.getScreenWidth(this);//根据屏幕宽度动态设置宽度
                            lay.setLayoutParams(layoutParams);
                        } else {
                            ViewGroup.LayoutParams layoutParams = lay.getLayoutParams();
                            layoutParams.height = NetworkUtil.getScreenHeight(this) / 2 - 60;
                            layoutParams.width = NetworkUtil.getScreenWidth(this);
                            lay.setLayoutParams(layoutParams);
                        }
                        // Disposes the previous line subscription first, so an older reply can't
                        // rebuild the list.
                        if (linesDisposable != null) {
                            linesDisposable.dispose();
                        }
                        // Each emission records line colors and then builds the adapter. On error
                        // the adapter is still built, using whatever colors are already known or
                        // the fixed fallbacks when there are none.
                        linesDisposable = routeQueryViewModel.getLines()
                                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber() {
                                    @Override
                                    public void onNext(Object o) {
                                        handleLines((List<LineListBean>) o);
                                    }

                                    // 记录每条线路的颜色后刷新列表
                                    public void handleLines(List<LineListBean> list) {
                                        if (list != null && list.size() > 0) {
                                            for (int i = 0; i < list.size(); i++) {
                                                lineColors.put(list.get(i).getName(), list.get(i).getColor_encoding());
                                            }
                                        }
                                        isTranslucentTheme();
                                    }

                                    @Override
                                    public void onError(Throwable t) {
                                        isTranslucentTheme();
                                        dismissProgressDialog();
                                        Toast.makeText(TravelGuideActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onComplete() {
                                        dismissProgressDialog();
                                    }
                                });
                        // Order matters here: clear removes every marker, including the user
                        // marker. Then the overlay draws and fits the results, and the user marker
                        // is added last.
                        if (selectedMarker != null) {
                            selectedMarker.hideInfoWindow();
                        }
                        if (poiOverlay != null) {
                            poiOverlay.removeMarkers();
                        }
                        aMap.clear();
                        poiOverlay = new PoiMarkerOverlay(aMap, filteredPois);
                        poiOverlay.addMarkers();
                        poiOverlay.zoomToFit();
                        // Marks the user's own position with an icon centered on the point.
                        // userLocation is not null here, because a search is sent only after it is
                        // set.
                        aMap.addMarker(new MarkerOptions()
                                .anchor(0.5f, 0.5f)
                                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.point4)))
                                .position(new LatLng(userLocation.getLatitude(), userLocation.getLongitude())));
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.no_result, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_result, Toast.LENGTH_SHORT).show();
            }
        } else {
            // A non-success result code from the search service ends up here.
            showToast("搜索失败！");
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * Returning true consumes the tap, so only this show/hide toggle runs for the marker.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        } else {
            marker.showInfoWindow();
        }
        return true;
    }

    /**
     * Inflates a new view for each info window, filled with the marker's title and snippet.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View view = getLayoutInflater().inflate(R.layout.poikeywordsearch_uri,
                null);
        TextView title = view.findViewById(R.id.title);
        title.setText(marker.getTitle());
        TextView snippet = (TextView) view.findViewById(R.id.snippet);
        snippet.setText(marker.getSnippet());
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }


    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    /**
     * Message 1 is the one posted from onCreate, and it starts the map setup.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {//更新界面
                initMap();
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Builds a fresh adapter over filteredPois and attaches it to the list. It runs after each
     * line-color load, whether that load succeeded or failed.
     */
    void isTranslucentTheme() {
        adapter = new PoiListAdapter(getApplicationContext(), new YiAdapterListener() {
            @Override
            public int getNumber() {
                // Shows at most 20 rows, which matches the page size of the query.
                if (filteredPois.size() > 20) {
                    return 20;
                } else {
                    return filteredPois.size();
                }
            }

            @Override
            public void onShow(int position, Object t) {
                PoiListAdapter.ViewHolder holder = (PoiListAdapter.ViewHolder) t;
                // Row numbers start at 1, so position 0 shows as "1.Title".
                holder.titleView.setText(position + 1 + "." + filteredPois.get(position).getTitle());
                // The third button appears only for titles that contain "(地铁站)". It stays
                // invisible, not gone, so the row layout does not shift.
                if (filteredPois.get(position).getTitle().contains("(地铁站)")) {
                    holder.chooseLayout3.setVisibility(View.VISIBLE);
                } else {
                    holder.chooseLayout3.setVisibility(View.INVISIBLE);
                }
                DecimalFormat df = new DecimalFormat("##0.0");
                // Converts the distance in meters to kilometers with one decimal, so 1234 becomes
                // "1.2公里".
                holder.distanceView.setText(df.format(Float.valueOf(filteredPois.get(position).getDistance()) / 1000) + "公里");
                // The row position is stored as the tag on all three buttons, and onClick reads it
                // back to find the POI.
                holder.chooseLayout1.setTag(position);
                holder.chooseLayout2.setTag(position);
                holder.chooseLayout3.setTag(position);
                holder.chooseLayout1.setOnClickListener(TravelGuideActivity.this);
                holder.chooseLayout2.setOnClickListener(TravelGuideActivity.this);
                holder.chooseLayout3.setOnClickListener(TravelGuideActivity.this);
                String info = filteredPois.get(position).getSnippet();
                // The snippet's ';' segments become tags, and a null snippet gives no tags.
                String[] titles = info == null ? new String[0] : info.split(";");
                holder.tagFlowLayout.setAdapter(new TagAdapter(titles) {
                    @Override
                    public View getView(FlowLayout parent, int position, Object o) {
                        String title = (String) o;
                        View convertView = LayoutInflater.from(activity).inflate(R.layout.item_travel_guide_tag, parent, false);
                        RelativeLayout rl = convertView.findViewById(R.id.rl);
                        TextView text = convertView.findViewById(R.id.text_title);
                        text.setText(title);
                        // mutate gives this tag its own background, so setting a color doesn't
                        // recolor other tags that share the drawable.
                        GradientDrawable myGrad = (GradientDrawable) rl.getBackground().mutate();
                        try {
                            // With no colors loaded, the fixed colors are chosen by line number.
                            // Otherwise the exact tag text is looked up. A tag with no entry makes
                            // parseColor throw, and the catch leaves the background as it was.
                            if (lineColors.size() == 0) {
                                if (title.contains("1号线")) {
                                    myGrad.setColor(Color.parseColor("#E00000"));
                                } else if (title.contains("2号线")) {
                                    myGrad.setColor(Color.parseColor("#FD7D01"));
                                } else if (title.contains("4号线")) {
                                    myGrad.setColor(Color.parseColor("#2FAD41"));
                                } else {
                                    myGrad.setColor(Color.parseColor("#575757"));
                                }
                            } else {
                                myGrad.setColor(Color.parseColor("#" + lineColors.get(title)));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Tags for lines marked "在建" keep their colored background but hide their
                        // text.
                        if (title.contains("在建")) {
                            text.setVisibility(View.GONE);
                        } else {
                            text.setVisibility(View.VISIBLE);
                        }
                        return convertView;
                    }
                });
            }

            // Replaces the highlight marker with one for the tapped row, using the same icon rule
            // as the overlay. The camera then moves to the point and the marker's info window
            // opens.
            @Override
            public void onClick(int position) {
                // 移除原来的 marker 用新marker代替 并以不同形式显示
                if (highlightMarker != null) highlightMarker.remove();
                if (filteredPois.get(position).getTitle().contains("(地铁站)")) {
                    highlightMarker = aMap.addMarker(new MarkerOptions()
                            .position(new LatLng(filteredPois.get(position).getLatLonPoint().getLatitude(), filteredPois.get(position).getLatLonPoint().getLongitude()))
                            .title(filteredPois.get(position).getTitle())
                            .snippet(filteredPois.get(position).getSnippet())
                            .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                    R.mipmap.map_marker)))
                    );
                } else {
                    highlightMarker = aMap.addMarker(new MarkerOptions()
                            .position(new LatLng(filteredPois.get(position).getLatLonPoint().getLatitude(), filteredPois.get(position).getLatLonPoint().getLongitude()))
                            .title(filteredPois.get(position).getTitle())
                            .snippet(filteredPois.get(position).getSnippet())
                            .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                    R.mipmap.poi_marker_pressed)))
                    );
                }

                // The bounds hold a single point, so the padded camera move is followed by a plain
                // re-center on the same coordinates.
                LatLngBounds.Builder builder = LatLngBounds.builder();
                LatLng latLng = new LatLng(filteredPois.get(position).getLatLonPoint().getLatitude(),
                        filteredPois.get(position).getLatLonPoint().getLongitude());
                builder.include(latLng);
                LatLngBounds bounds = builder.build();
                aMap.moveCamera(CameraUpdateFactory
                        .newLatLngBounds(bounds, 100));
                highlightMarker.showInfoWindow();
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(filteredPois.get(position).getLatLonPoint().getLatitude(), filteredPois.get(position).getLatLonPoint().getLongitude())));
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));// 布局管理器。
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Finds the last TextView child of the tapped row button and acts on its text. The button's
     * tag, set in onShow, is the row position in filteredPois.
     */
    @Override
    public void onClick(View v) {

        if (!(v instanceof ViewGroup)) return;
        ViewGroup viewGroup = (ViewGroup) v;
        TextView label = null;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof TextView) label = (TextView) child;
        }
        if (label == null) return;
        String text = label.getText().toString();
        switch (text) {
            // The progress dialog stays up until the detail subscription ends with onError or
            // onComplete.
            case "详情":
                showProgressDialog();
                loadStationDetail(filteredPois.get((Integer) v.getTag()).getTitle());
                break;
            // The start point is the last fix and the end point is the tapped POI, and route
            // planning below sends the same four extras.
            case "导航":
                showProgressDialog();
                intent = new Intent(getApplicationContext(), NavigationActivity.class);
                intent.putExtra("startLatitude", startLatitude);
                intent.putExtra("startLongitude", startLongitude);
                intent.putExtra("endLatitude", filteredPois.get((Integer) v.getTag()).getLatLonPoint().getLatitude());
                intent.putExtra("endLongitude", filteredPois.get((Integer) v.getTag()).getLatLonPoint().getLongitude());
                startActivity(intent);
                dismissProgressDialog();
                break;
            case "去这里":
                showProgressDialog();
                intent = new Intent(getApplicationContext(), RoutePlanningActivity.class);
                intent.putExtra("startLatitude", startLatitude);
                intent.putExtra("startLongitude", startLongitude);
                intent.putExtra("endLatitude", filteredPois.get((Integer) v.getTag()).getLatLonPoint().getLatitude());
                intent.putExtra("endLongitude", filteredPois.get((Integer) v.getTag()).getLatLonPoint().getLongitude());
                startActivity(intent);
                dismissProgressDialog();
                break;
            default:
                break;
        }

    }

    /**
     * Works only while activated. Error code 0 means success: the fix is stored, a search is sent,
     * and the camera centers at zoom 14. The client is stopped after any fix, so each activation
     * gives one result. The progress dialog from getLocationYes is dismissed on every path.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (locationListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                locationListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                userLocation = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                resetScreenOrientation();
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()), 14));
                startLatitude = userLocation.getLatitude();
                startLongitude = userLocation.getLongitude();
                locationClient.stopLocation();
                Log.e("Amap", "定位成功！");

            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
                showToast("定位失败！");
                locationClient.stopLocation();
            }
        }
        dismissProgressDialog();
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        locationListener = listener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            // 开始定位
            locationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    /**
     * A tap on empty map closes the selected marker's info window if it is showing.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (selectedMarker != null && selectedMarker.isInfoWindowShown()) {
            selectedMarker.hideInfoWindow();
        }
    }

    /**
     * Looks up the POI title through getFunjin, and the response opens the detail screen. The
     * progress dialog shown by onClick is dismissed when the subscription ends.
     */
    private void loadStationDetail(String key) {
        disposable = homeViewModel.getFunjin(key)
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber() {
                    @Override
                    public void onNext(Object data) {
                        openStationDetail((FujinResponse) data);
                    }

                    @Override
                    public void onError(Throwable t) {
                        dismissProgressDialog();
                        Toast.makeText(TravelGuideActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Opens the detail screen with the response's name and station id, an empty "lineid" and
     * "from" set to "1".
     */
    private void openStationDetail(FujinResponse location) {
        Intent intent = new Intent(activity, RouteDetailActivity.class);
        intent.putExtra("title", location.getName());
        intent.putExtra("id", location.getStationId() + "");
        intent.putExtra("lineid", "");
        intent.putExtra("from", "1");
        activity.startActivity(intent);
    }

    private void requestPermissions() {
        AndPermission.with(this)
                .requestCode(123)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE)
                .send();
    }

    /**
     * AndPermission needs the raw result, so it can call the matching annotated method.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 成功,则进入指定方法
     */
    @PermissionYes(123)
    private void getLocationYes(List<String> grantPermissions) {
        Log.e("woca", "======");
        showProgressDialog("定位中...");
        aMap.setLocationSource(TravelGuideActivity.this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 显示定位层并可触发定位
        // 设置定位的类型为定位模式
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        uiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);//设置地图logo位置

    }

    /**
     * 失败,则进入指定方法
     */
    @PermissionNo(123)
    private void getLocationNo(List<String> deniedPermissions) {
        finish();
    }

    /**
     * Releases the map view, the location client, pending handler messages and the station detail
     * and line list subscriptions.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        // Drops a queued message 1, so initMap can't run after the map view is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (disposable != null) {
            disposable.dispose();
        }
        if (linesDisposable != null) {
            linesDisposable.dispose();
        }
    }

    /**
     * Draws one marker per item of the list it is given. In onPoiSearched that list is
     * filteredPois itself, so createMarkerOptions can index both lists the same way.
     */
    private class PoiMarkerOverlay {
        private AMap aMap;
        private ArrayList<Marker> markers = new ArrayList<Marker>();
        private List<PoiItem> items;

        public PoiMarkerOverlay(AMap map, List<PoiItem> list) {
            aMap = map;
            items = list;
        }

        // 添加Marker到地图中。
        public void addMarkers() {
            // Each marker carries its PoiItem through setObject and is remembered for
            // removeMarkers.
            for (int i = 0; i < items.size(); i++) {
                Marker marker = aMap.addMarker(createMarkerOptions(i));
                marker.setObject(items.get(i));
                markers.add(marker);
            }
        }

        /**
         * 移动镜头以显示所有POI。
         */
        public void zoomToFit() {
            // There is nothing to fit when the list is empty or there is no map.
            if (items == null || items.size() <= 0) {
                return;
            }
            if (aMap == null) {
                return;
            }
            LatLngBounds bounds = computeBounds();
            // Fits the bounds of every item with 100px of padding.
            aMap.moveCamera(CameraUpdateFactory
                    .newLatLngBounds(bounds, 100));
        }

        private LatLngBounds computeBounds() {
            LatLngBounds.Builder builder = LatLngBounds.builder();
            for (int i = 0; i < items.size(); i++) {
                builder.include(new LatLng(items.get(i).getLatLonPoint().getLatitude(),
                        items.get(i).getLatLonPoint().getLongitude()));
            }
            return builder.build();
        }

        /**
         * Titles containing "(地铁站)" get the station icon, and all other items get the pressed POI
         * icon, the same rule the list uses for highlight markers.
         */
        public MarkerOptions createMarkerOptions(int index) {
            if (filteredPois.get(index).getTitle().contains("(地铁站)")) {
                return new MarkerOptions()
                        .position(
                                new LatLng(items.get(index).getLatLonPoint().getLatitude(),
                                        items.get(index).getLatLonPoint().getLongitude()))
                        .title(getMarkerTitle(index))
                        .snippet(getMarkerSnippet(index))
                        .icon(getMarkerIcon(R.mipmap.map_marker));
            } else {
                return new MarkerOptions()
                        .position(
                                new LatLng(items.get(index).getLatLonPoint().getLatitude(),
                                        items.get(index).getLatLonPoint().getLongitude()))
                        .title(getMarkerTitle(index))
                        .snippet(getMarkerSnippet(index))
                        .icon(getMarkerIcon(R.mipmap.poi_marker_pressed));
            }

        }

        protected String getMarkerTitle(int i) {
            return items.get(i).getTitle();
        }

        protected String getMarkerSnippet(int i) {
            return items.get(i).getSnippet();
        }

        /**
         * The argument is a drawable resource id, decoded to a bitmap on each call.
         */
        protected BitmapDescriptor getMarkerIcon(int i) {
            return BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                    getResources(), i));
        }

        /**
         * 从地图上移除已添加的Marker。
         */
        public void removeMarkers() {
            for (Marker marker : markers) {
                marker.remove();
            }
        }

    }
}
