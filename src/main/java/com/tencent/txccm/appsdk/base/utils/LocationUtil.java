/*
 * Keeps one static last-known Location for the process. init clears it, then, if location
 * permission is granted, picks a provider and either copies that provider's last fix or registers
 * the shared listener, whose onLocationChanged refreshes the cached value. getLocation returns
 * whatever is cached, which may be null.
 */
package com.tencent.txccm.appsdk.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.List;

public class LocationUtil {

    private static Location mlocation;
    /**
     * One listener instance is shared across init calls, so removeUpdates can drop an earlier
     * registration.
     */
    private static LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mlocation = location;
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };


    public static Location getLocation(){
        return mlocation;
    }

    public static void init(Context context) {
        mlocation = null;

        // Either fine or coarse location permission is enough; with neither, the cache stays null
        // and nothing is registered.
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Clears any registration from a previous init so repeated calls don't stack listeners.
        locationManager.removeUpdates(locationListener);
        // getProviders(true) lists only enabled providers. The preference order is network, then
        // GPS, then passive, and with none of them the cache stays null.
        List<String> providers = locationManager.getProviders(true);
        String locationProvider = null;
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.PASSIVE_PROVIDER)) {
            locationProvider = LocationManager.PASSIVE_PROVIDER;
        } else {
            return;

        }
        boolean pflag = locationManager.isProviderEnabled(locationProvider);
        if (pflag) {
            // getLastKnownLocation can itself return null when the provider has no fix yet.
            mlocation = locationManager.getLastKnownLocation(locationProvider);
        } else {
            // Requests updates every 1000 ms with no minimum distance. This overload delivers on
            // the calling thread's Looper, so init must run on a thread that has one.
            locationManager.requestLocationUpdates(locationProvider, 1000, 0, locationListener);
            mlocation = null;
        }
    }
}
