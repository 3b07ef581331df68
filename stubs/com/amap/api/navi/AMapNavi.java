// Stand-in for AMap's navigation engine (com.amap.api.navi.AMapNavi): a plain stand-in with no map data or device.
// A route is a straight line between the points (great-circle distance, fixed walking/driving speed);
// startNavi speaks a few navigation texts and arrives at once. Callbacks come on the main thread.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    /** Metres per second: walking 4.5 km/h, city driving 30 km/h. */
    private static final double WALK_SPEED = 1.25;
    private static final double DRIVE_SPEED = 30 / 3.6;
    /** AMapNaviListener.onGetNavigationText type of a turn-by-turn text. */
    private static final int TEXT_NAVI = 1;

    private static AMapNavi instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private AMapNaviPath naviPath;
    private int routeId;

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    /** A new listener is told the engine is ready (onInitNaviSuccess). */
    public void addAMapNaviListener(final AMapNaviListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onInitNaviSuccess();
                }
            }
        });
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        return calculate(from, to, WALK_SPEED);
    }

    /** The first start and first end point are used; way points and strategy change nothing. */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            return false;
        }
        return calculate(from.get(0), to.get(0), DRIVE_SPEED);
    }

    public AMapNaviPath getNaviPath() {
        return naviPath;
    }

    /** Needs a calculated route. */
    public boolean startNavi(final int naviType) {
        if (naviPath == null) {
            return false;
        }
        final AMapNaviPath path = naviPath;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener l : new ArrayList<>(listeners)) {
                    l.onStartNavi(naviType);
                    l.onGetNavigationText(TEXT_NAVI, "开始导航，全程" + path.getAllLength() + "米，大约需要"
                            + Math.max(1, Math.round(path.getAllTime() / 60f)) + "分钟");
                    l.onGetNavigationText(TEXT_NAVI, "沿当前道路直行" + path.getAllLength() + "米");
                    l.onGetNavigationText(TEXT_NAVI, "到达目的地，本次导航结束");
                    l.onArriveDestination();
                    if (naviType == NaviType.EMULATOR) {
                        l.onEndEmulatorNavi();
                    }
                }
            }
        });
        return true;
    }

    public void stopNavi() {
        handler.removeCallbacksAndMessages(null);
    }

    public void destroy() {
        stopNavi();
        listeners.clear();
        naviPath = null;
        synchronized (AMapNavi.class) {
            instance = null;
        }
    }

    private boolean calculate(NaviLatLng from, NaviLatLng to, double speed) {
        if (from == null || to == null) {
            return false;
        }
        int length = Math.round(AMapUtils.calculateLineDistance(new LatLng(from.getLatitude(), from.getLongitude()),
                new LatLng(to.getLatitude(), to.getLongitude())));
        naviPath = new AMapNaviPath(length, (int) Math.round(length / speed));
        final int[] ids = {++routeId};
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener l : new ArrayList<>(listeners)) {
                    l.onCalculateRouteSuccess(ids);
                    l.onCalculateRouteSuccess(new AMapCalcRouteResult(0, ids));
                }
            }
        });
        return true;
    }
}
