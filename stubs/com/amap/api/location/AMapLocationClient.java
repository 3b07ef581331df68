// Stand-in for AMap's location client (com.amap.api.location.AMapLocationClient): answers the position
// set by the system properties hzmetro.lat / hzmetro.lng / hzmetro.city, one fix per startLocation();
// without a location permission it answers AMap's error 12 (缺少定位权限) instead.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    /** Defaults: Hangzhou city centre (Wulin). */
    private static final String DEFAULT_LAT = "30.2741";
    private static final String DEFAULT_LNG = "120.1551";
    private static final String DEFAULT_CITY = "杭州市";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private AMapLocationListener listener;
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (listener != null && !allowed(Manifest.permission.ACCESS_COARSE_LOCATION)
                    && !allowed(Manifest.permission.ACCESS_FINE_LOCATION)) {
                listener.onLocationChanged(new AMapLocation(12, "缺少定位权限"));
            } else if (listener != null) {
                listener.onLocationChanged(new AMapLocation(
                        Double.parseDouble(System.getProperty("hzmetro.lat", DEFAULT_LAT)),
                        Double.parseDouble(System.getProperty("hzmetro.lng", DEFAULT_LNG)),
                        System.getProperty("hzmetro.city", DEFAULT_CITY)));
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    private boolean allowed(String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    /** The fix reaches the listener on the main thread, after the caller returns. */
    public void startLocation() {
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stopLocation() {
        handler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
