/*
 * Turns four coordinates from the intent into a one-leg driving route, follows it with AMapNavi
 * and shows each guidance text on screen. Control runs through listener callbacks in a fixed
 * order. onCreate registers this activity and VoiceGuide on the navigator, onInitNaviSuccess
 * requests the route, and onCalculateRouteSuccess starts GPS navigation. After that,
 * onGetNavigationText appends each text to the single TextView. A failed init or route only shows
 * a toast. onDestroy stops and destroys the navigator and releases VoiceGuide.
 */
package com.midanor.hzmetro.activity.home;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.midanor.hzmetro.base.AActivity;
import com.midanor.hzmetro.map.VoiceGuide;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航: calculates a driving route from the start to the end coordinates (extras startLatitude,
 * startLongitude, endLatitude, endLongitude), then navigates it; VoiceGuide speaks each
 * navigation text and the screen lists them.
 */
public class NavigationActivity extends AActivity implements AMapNaviListener {
    /**
     * The navigator from AMapNavi.getInstance, given the application context. Every step here runs
     * through it: init, route calculation and navigation. onDestroy stops and destroys it.
     */
    private AMapNavi aMapNavi;
    /**
     * The whole screen. Each navigation text is appended as a new line, so it grows for as long as
     * guidance runs.
     */
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        setContentView(textView);
        // VoiceGuide is initialised here and registered as a second listener below, so the same
        // navigation events reach both it and this activity.
        VoiceGuide.getInstance(this).init();
        aMapNavi = AMapNavi.getInstance(getApplicationContext());
        aMapNavi.addAMapNaviListener(this);
        aMapNavi.addAMapNaviListener(VoiceGuide.getInstance(this));
    }

    @Override
    public void onInitNaviSuccess() {
        Bundle extras = getIntent().getExtras();
        List<NaviLatLng> from = new ArrayList<>();
        // A missing coordinate extra reads as 0.0, the default of Bundle.getDouble.
        from.add(new NaviLatLng(extras.getDouble("startLatitude"), extras.getDouble("startLongitude")));
        List<NaviLatLng> to = new ArrayList<>();
        to.add(new NaviLatLng(extras.getDouble("endLatitude"), extras.getDouble("endLongitude")));
        // One start and one end point with a null waypoint list. The answer arrives in
        // onCalculateRouteSuccess or onCalculateRouteFailure.
        aMapNavi.calculateDriveRoute(from, to, null, 0);
    }

    @Override
    public void onInitNaviFailure() {
        Toast.makeText(this, "导航初始化失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
        // Navigation starts only once a route exists. NaviType.GPS follows the device's real
        // position, not a simulated run.
        aMapNavi.startNavi(NaviType.GPS);
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
        // The code is shown as received, in a toast reading "route calculation failed, error code:
        // N".
        Toast.makeText(this, "路线计算失败,错误码：" + errorCode, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        // The type argument is ignored, so every kind of text is listed in arrival order.
        textView.append(text + "\n");
    }

    @Override
    protected void onDestroy() {
        // Navigation is stopped before the navigator is destroyed, and VoiceGuide is released
        // last.
        super.onDestroy();
        aMapNavi.stopNavi();
        aMapNavi.destroy();
        VoiceGuide.getInstance(this).release();
    }

    /**
     * This and the other empty callbacks below leave those events unused by this screen.
     */
    @Override
    public void onStartNavi(int naviType) {
    }

    @Override
    public void onTrafficStatusUpdate() {
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }

    /**
     * Texts are taken only from the overload with a type argument; this one does nothing.
     */
    @Override
    public void onGetNavigationText(String text) {
    }

    @Override
    public void onEndEmulatorNavi() {
    }

    @Override
    public void onArriveDestination() {
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult result) {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public void onArrivedWayPoint(int wayPointIndex) {
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] cameraInfos) {
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo startCamera, AMapNaviCameraInfo endCamera, int status) {
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {
    }

    @Override
    public void showCross(AMapNaviCross cross) {
    }

    @Override
    public void hideCross() {
    }

    @Override
    public void showModeCross(AMapModelCross cross) {
    }

    @Override
    public void hideModeCross() {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo laneInfo) {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] backgroundInfo, byte[] recommendedInfo) {
    }

    @Override
    public void hideLaneInfo() {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {
    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo info) {
    }

    @Override
    public void notifyParallelRoad(int type) {
    }

    @Override
    public void onPlayRing(int ringType) {
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo congestionInfo) {
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat stat) {
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData data) {
    }
}
