/*
 * Keeps one static Location that is shared by the getter, the listener and startLocationUpdates.
 * Each start clears it, checks permission, removes the earlier listener and picks an enabled
 * provider. It then either reads that provider's cached fix or registers the listener, and until
 * the listener reports a fix the getter returns null.
 */
package com.tencent.txccm.appsdk.base.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.List;

public class LocationHelper {

    /**
     * Null until a fix arrives, and reset by every start call.
     */
    private static Location lastLocation;

    public static Location getLastLocation() {
        return lastLocation;
    }

    /**
     * Only onLocationChanged does anything; it overwrites lastLocation with each new fix.
     */
    private static LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            lastLocation = location;
        }

        @Override
        public void onProviderDisabled(String provider) { }

        @Override
        public void onProviderEnabled(String provider) { }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) { }
    };

    public static void startLocationUpdates(Context context) {
        // Cleared first so that a call which returns early for missing permission or no provider
        // leaves null rather than an old fix.
        lastLocation = null;
        // Proceeds if either fine or coarse location permission is granted.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Removing the listener first keeps repeated start calls from registering it more than
        // once.
        lm.removeUpdates(locationListener);

        String provider = "";
        // Only enabled providers are listed. The order of preference is network, then GPS, then
        // passive.
        List<String> providers = lm.getProviders(true);
        if (providers.contains(lm.NETWORK_PROVIDER)) { // 判断是否有可用的网络定位方式
            provider = lm.NETWORK_PROVIDER;
        } else if (providers.contains(lm.GPS_PROVIDER)) { // 判断是否有可用的GPS定位方式
            provider = lm.GPS_PROVIDER;
        } else if (providers.contains(lm.PASSIVE_PROVIDER)) { // 判断是否有可用的被动定位方式
            provider = lm.PASSIVE_PROVIDER;
        } else {
            return;
        }

        // getLastKnownLocation may return null. The other branch asks the chosen provider for updates
        // every 1000 ms with no minimum distance, and the listener fills lastLocation later.
        if (lm.isProviderEnabled(provider)) {
            lastLocation = lm.getLastKnownLocation(provider);
        } else {
            lm.requestLocationUpdates(provider, 1000, 0.0f, locationListener);
            lastLocation = null;
        }
    }
}
