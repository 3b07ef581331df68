// Stand-in for AMap's route search (com.amap.api.services.route.RouteSearch): instead of AMap's servers it
// answers a straight line between the points (great-circle distance, a fixed speed, a taxi fare rule),
// on the main thread like the real search.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    /** Metres per second: walking 4.5 km/h, city driving 30 km/h. */
    static final double WALK_SPEED = 1.25;
    static final double DRIVE_SPEED = 30 / 3.6;
    /** Taxi fare in yuan: the base fare covers the first BASE_KM, then PER_KM for every further km. */
    static final float BASE_FARE = 11;
    static final float BASE_KM = 3;
    static final float PER_KM = 2.5F;

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /** One step per leg: start, the pass-by points in order, end. */
    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        post(new Runnable() {
            @Override
            public void run() {
                FromAndTo ft = query.fromAndTo;
                if (listener == null) {
                    return;
                }
                if (!valid(ft)) {
                    listener.onDriveRouteSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                    return;
                }
                List<LatLonPoint> points = new ArrayList<>();
                points.add(ft.from);
                if (query.passedByPoints != null) {
                    points.addAll(query.passedByPoints);
                }
                points.add(ft.to);
                List<DriveStep> steps = new ArrayList<>();
                float distance = 0;
                for (int i = 1; i < points.size(); i++) {
                    float leg = distance(points.get(i - 1), points.get(i));
                    steps.add(new DriveStep("行驶" + Math.round(leg) + "米到达" + (i == points.size() - 1 ? "终点" : "途经点"),
                            Arrays.asList(points.get(i - 1), points.get(i))));
                    distance += leg;
                }
                DrivePath path = new DrivePath(distance, Math.round(distance / DRIVE_SPEED), steps);
                listener.onDriveRouteSearched(new DriveRouteResult(ft.from, ft.to,
                        Collections.singletonList(path), taxiCost(distance)), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
        post(new Runnable() {
            @Override
            public void run() {
                FromAndTo ft = query.fromAndTo;
                if (listener == null) {
                    return;
                }
                if (!valid(ft)) {
                    listener.onWalkRouteSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                    return;
                }
                float distance = distance(ft.from, ft.to);
                WalkStep step = new WalkStep("步行" + Math.round(distance) + "米到达终点", Arrays.asList(ft.from, ft.to));
                WalkPath path = new WalkPath(distance, Math.round(distance / WALK_SPEED), Collections.singletonList(step));
                listener.onWalkRouteSearched(new WalkRouteResult(ft.from, ft.to, Collections.singletonList(path)),
                        AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    /** Base fare up to BASE_KM, then PER_KM for each further kilometre (pro rata). */
    static float taxiCost(float metres) {
        float km = metres / 1000;
        return BASE_FARE + Math.max(0, km - BASE_KM) * PER_KM;
    }

    private static boolean valid(FromAndTo ft) {
        return ft != null && ft.from != null && ft.to != null;
    }

    private static float distance(LatLonPoint a, LatLonPoint b) {
        return AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()),
                new LatLng(b.getLatitude(), b.getLongitude()));
    }

    private void post(Runnable search) {
        new Handler(Looper.getMainLooper()).post(search);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final List<LatLonPoint> passedByPoints;

        /** A straight line: mode, avoided areas and roads change nothing. */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.passedByPoints = passedByPoints;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }
    }

    public interface OnRouteSearchListener {
        /**
         * Only the drive and walk callbacks are ever called here, since this stub offers no bus or
         * cycling search; AMap's RouteSearch calls onBusRouteSearched and onRideRouteSearched from
         * calculateBusRouteAsyn and calculateRideRouteAsyn.
         */
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }
}
