/*
 * Formats route summaries for display: a duration in seconds becomes hours and minutes, minutes,
 * or seconds, and a distance in metres becomes metres or kilometres with one decimal. toLatLng
 * hands a service point to CoordinateConverter.
 */
package com.midanor.hzmetro.map;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.text.DecimalFormat;

/**
 * Route summary helpers.
 */
public class RouteUtils {
    public static LatLng toLatLng(LatLonPoint point) {
        return CoordinateConverter.convert(point);
    }

    /** 45 -> "45秒", 600 -> "10分钟", 3900 -> "1小时5分钟". */
    public static String formatTime(int second) {
        if (second >= 3600) {
            // Integer division drops leftover seconds: 3725 gives 1小时2分钟.
            return second / 3600 + "小时" + second % 3600 / 60 + "分钟";
        }
        if (second >= 60) {
            return second / 60 + "分钟";
        }
        return second + "秒";
    }

    /** 850 -> "850米", 1234 -> "1.2公里". */
    public static String formatDistance(int metre) {
        if (metre >= 1000) {
            return new DecimalFormat("##0.0").format(metre / 1000.0) + "公里";
        }
        return metre + "米";
    }
}
