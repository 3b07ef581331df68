/*
 * Converts AMap search points (LatLonPoint) into map LatLng values, one at a time or as a list,
 * copying latitude and longitude unchanged.
 */
package com.midanor.hzmetro.map;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns search coordinates into map coordinates.
 */
public class CoordinateConverter {
    public static LatLng convert(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * Keeps the input order; an empty list gives an empty list.
     */
    public static ArrayList<LatLng> convert(List<LatLonPoint> points) {
        ArrayList<LatLng> out = new ArrayList<LatLng>();
        for (LatLonPoint point : points) {
            out.add(convert(point));
        }
        return out;
    }
}
