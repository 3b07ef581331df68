// Stand-in for AMap's location fix (com.amap.api.location.AMapLocation).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final String city;
    private int errorCode;
    private String errorInfo = "success";

    AMapLocation(double latitude, double longitude, String city) {
        super("lbs");
        setLatitude(latitude);
        setLongitude(longitude);
        setTime(System.currentTimeMillis());
        this.city = city;
    }

    /** A failed fix: no position, AMap's error code and text. */
    AMapLocation(int errorCode, String errorInfo) {
        this(0, 0, "");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    /** 0: a good fix. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCity() {
        return city;
    }
}
