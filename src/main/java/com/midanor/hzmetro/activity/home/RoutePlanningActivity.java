/*
 * Shows a driving or walking route between two coordinates from the launching intent on an AMap
 * map, with a summary bar below it. onCreate reads the points, isTranslucentTheme gets the map and
 * creates the RouteSearch, resetScreenOrientation places start and end markers, and searchRoute
 * sends an asynchronous query. RouteSearch replies through onDriveRouteSearched or
 * onWalkRouteSearched, which draw the first path and fill the bar. The car and walk buttons repeat
 * the clear, mark and search steps for their mode. The detail button passes the same coordinates
 * to NavigationActivity.
 */
package com.midanor.hzmetro.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.base.AActivity;
import com.midanor.hzmetro.map.RouteUtils;
import com.midanor.hzmetro.map.DriveRouteOverlay;
import com.midanor.hzmetro.map.WalkRouteOverlay;

/**
 * 路径规划
 */
public class RoutePlanningActivity extends AActivity implements AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener,
        AMap.OnMapClickListener, AMap.OnMarkerClickListener, RouteSearch.OnRouteSearchListener {
    @BindView(R.id.tv_Car)
    TextView tvCar;
    @BindView(R.id.tv_walk)
    TextView tvWalk;
    /**
     * Application context set in onCreate; toasts and the drive overlay use it, while the walk
     * overlay gets the activity itself.
     */
    private Context context;
    private MapView mapView;
    /**
     * Obtained from mapView in isTranslucentTheme; every map call after that assumes it is set, so
     * no code may touch it before that method has run.
     */
    private AMap aMap;
    private RouteSearch routeSearch;
    /**
     * Hold the latest result that returned at least one path, replaced on each such search.
     */
    private DriveRouteResult driveResult;
    private WalkRouteResult walkResult;
    /**
     * Built once in onCreate from the intent extras and never changed, so every search uses the
     * same pair.
     */
    private LatLonPoint startPoint;
    private LatLonPoint endPoint;
    /**
     * Summary bar: firstLine gets duration and distance, and secondLine gets the taxi fare for
     * driving and is hidden for walking.
     */
    private RelativeLayout bottomLayout;
    private TextView firstLine;
    private TextView secondLine;
    /**
     * Set to 1 by the car button and 2 by the walk button; these numbers differ from the driveMode
     * and walkMode codes, so the two sets are not interchangeable.
     */
    int routeMode = 1;
    /**
     * Mode codes that searchRoute understands; any other value makes it send no query.
     */
    private final int driveMode = 2;
    private final int walkMode = 3;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_route_planning);
        ButterKnife.bind(this);
        context = getApplicationContext();
        mapView = (MapView) findViewById(R.id.route_map);
        // The MapView must get onCreate with the saved bundle before isTranslucentTheme calls
        // getMap on it.
        mapView.onCreate(bundle);
        // The launching intent must carry extras, or getExtras() returns null and this throws; a
        // missing key reads as 0.0, which puts the point at latitude 0, longitude 0.
        startPoint = new LatLonPoint(
                getIntent().getExtras().getDouble("startLatitude"),
                getIntent().getExtras().getDouble("startLongitude"));
        endPoint = new LatLonPoint(
                getIntent().getExtras().getDouble("endLatitude"),
                getIntent().getExtras().getDouble("endLongitude"));
        // Order matters: isTranslucentTheme sets aMap and routeSearch, and resetScreenOrientation
        // and searchRoute both use them.
        isTranslucentTheme();
        resetScreenOrientation();
        // Opens in driving mode with route type 0, the same call the car button makes.
        searchRoute(driveMode, 0);
    }

    /**
     * Adds the start and end markers, each with its own icon; callers run it after aMap.clear(),
     * which removes all overlays, so the two points show while the new route loads.
     */
    private void resetScreenOrientation() {
        aMap.addMarker(new MarkerOptions()
                .position(RouteUtils.toLatLng(startPoint))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.huancheng_qidian)));
        aMap.addMarker(new MarkerOptions()
                .position(RouteUtils.toLatLng(endPoint))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.huancheng_zhongdian)));
    }

    /**
     * Fetches the map only when aMap is still null, registers this activity as map and
     * route-search listener, and looks up the summary bar views.
     */
    private void isTranslucentTheme() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        bindMapListeners();
        routeSearch = new RouteSearch(this);
        // The listener must be set before any calculate...Asyn call, because results come back
        // only through it.
        routeSearch.setRouteSearchListener(this);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        firstLine = (TextView) findViewById(R.id.firstline);
        secondLine = (TextView) findViewById(R.id.secondline);
    }

    /**
     * The four map callbacks below are no-ops or return null or false, so the map keeps its
     * default marker and info-window behavior.
     */
    private void bindMapListeners() {
        aMap.setOnMapClickListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
    }

    /**
     * Sends an asynchronous query; the answer comes later in onDriveRouteSearched or
     * onWalkRouteSearched, not as a return value. routeType becomes the query's route mode.
     */
    public void searchRoute(int mode, int routeType) {
        // With no start point, no query is sent and a "locating, try again later" toast is shown.
        if (startPoint == null) {
            Toast.makeText(context,"定位中，稍后再试...",Toast.LENGTH_SHORT).show();
            return;
        }
        if (endPoint == null) {
            Toast.makeText(context,"终点未设置",Toast.LENGTH_SHORT).show();
        }
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                startPoint, endPoint);
        if (mode == driveMode) {
            // No waypoints, no avoided areas and an empty avoided-road name, so only routeType
            // shapes the driving route.
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                    fromAndTo, routeType, null,
                    null, "");
            routeSearch.calculateDriveRouteAsyn(query);
        } else if (mode == walkMode) {
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
                    fromAndTo, routeType);
            routeSearch.calculateWalkRouteAsyn(query);
        }
    }

    /**
     * searchRoute only requests drive and walk routes, so this callback stays empty.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // Clearing first removes the old route and also the start and end markers, so what remains
        // is the overlay drawn below.
        aMap.clear();// 清理地图上的所有覆盖物
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    driveResult = result;
                    // Only the first returned path is drawn and summarized.
                    final DrivePath drivePath = driveResult.getPaths()
                            .get(0);
                    DriveRouteOverlay drivingRouteOverlay = new DriveRouteOverlay(
                            context, aMap, drivePath,
                            driveResult.getStartPos(),
                            driveResult.getTargetPos(), null);
                    drivingRouteOverlay.setNodeIconVisibility(false);
                    drivingRouteOverlay.setColorfulLine(true);
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.drawRoute();
                    drivingRouteOverlay.zoomToSpan();
                    bottomLayout.setVisibility(View.VISIBLE);
                    // Distance and duration are cut to whole numbers, so 1234.9 becomes 1234; the
                    // bar shows the formatted time followed by the formatted distance in brackets.
                    int dis = (int) drivePath.getDistance();
                    int dur = (int) drivePath.getDuration();
                    String des = RouteUtils.formatTime(dur) + "(" + RouteUtils.formatDistance(dis) + ")";
                    firstLine.setText(des);
                    secondLine.setVisibility(View.VISIBLE);
                    // The fare is also cut, so a taxi cost of 23.9 shows as 打车约23元.
                    int taxiCost = (int) driveResult.getTaxiCost();
                    secondLine.setText("打车约" + taxiCost + "元");
                    bottomLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                } else if (result != null && result.getPaths() == null) {
                    Toast.makeText(context,R.string.no_result,Toast.LENGTH_SHORT).show();
                }
            } else {
                // A null result or a null path list both give the no-result toast.
                Toast.makeText(context,R.string.no_result,Toast.LENGTH_SHORT).show();
            }
        } else {
            // Any code other than success is shown as its raw number.
            Toast.makeText(context,String.valueOf(errorCode),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as the drive callback, but the overlay gets the activity as its context and no
     * fare is shown.
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        aMap.clear();// 清理地图上的所有覆盖物
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    walkResult = result;
                    final WalkPath walkPath = walkResult.getPaths().get(0);
                    WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
                            this, aMap, walkPath,
                            walkResult.getStartPos(),
                            walkResult.getTargetPos());
                    walkRouteOverlay.removeFromMap();
                    walkRouteOverlay.drawRoute();
                    walkRouteOverlay.zoomToSpan();
                    bottomLayout.setVisibility(View.VISIBLE);
                    int dis = (int) walkPath.getDistance();
                    int dur = (int) walkPath.getDuration();
                    String des = RouteUtils.formatTime(dur) + "(" + RouteUtils.formatDistance(dis) + ")";
                    firstLine.setText(des);
                    // Hidden so a fare from an earlier drive result does not stay on screen.
                    secondLine.setVisibility(View.GONE);
                    bottomLayout.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                        }
                                                    }
                    );
                } else if (result != null && result.getPaths() == null) {
                    Toast.makeText(context,R.string.no_result,Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context,R.string.no_result,Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context,String.valueOf(errorCode),Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {

    }

    /**
     * The MapView needs each lifecycle event passed to it; these four overrides do that after
     * calling the superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    /**
     * Returning null from both info-window methods lets AMap use its default window.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Returning false leaves the click unconsumed, so the map's default marker handling still
     * runs.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    /**
     * Each mode button swaps the tab backgrounds and text colours, clears the map, adds the
     * markers again and searches with route type 0.
     */
    @OnClick({R.id.detail, R.id.tv_Car, R.id.tv_walk})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_Car:
                routeMode = 1;
                tvCar.setBackgroundResource(R.drawable.lift_shape);
                tvWalk.setBackgroundResource(R.drawable.right_shape_wai);
                tvCar.setTextColor(getResources().getColor(R.color.bg_title));
                tvWalk.setTextColor(getResources().getColor(R.color.white));
                aMap.clear();
                resetScreenOrientation();
                searchRoute(driveMode, 0);
                break;
            case R.id.tv_walk:
                routeMode = 2;
                tvCar.setBackgroundResource(R.drawable.lift_shape_wai);
                tvWalk.setBackgroundResource(R.drawable.right_shape);
                tvCar.setTextColor(getResources().getColor(R.color.white));
                tvWalk.setTextColor(getResources().getColor(R.color.bg_title));
                aMap.clear();
                resetScreenOrientation();

                searchRoute(walkMode, 0);
                break;
            case R.id.detail:
                // Passes on the launching intent's four coordinates unchanged, not the computed
                // route.
                Intent intent = new Intent(getApplicationContext(), NavigationActivity.class);
                intent.putExtra("startLatitude", getIntent().getExtras().getDouble("startLatitude"));
                intent.putExtra("startLongitude", getIntent().getExtras().getDouble("startLongitude"));
                intent.putExtra("endLatitude", getIntent().getExtras().getDouble("endLatitude"));
                intent.putExtra("endLongitude", getIntent().getExtras().getDouble("endLongitude"));
                startActivity(intent);
                break;
        }
    }
}
