package com.midanor.hzmetro.map;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.List;

/**
 * Draws a driving path as one line, with a marker at the first point of each step and at each
 * point passed through.
 */
public class DriveRouteOverlay extends RouteOverlay {
    private DrivePath drivePath;
    private List<LatLonPoint> throughPoints;
    private boolean colorfulLine = true;

    public DriveRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start,
                             LatLonPoint end, List<LatLonPoint> throughPoints) {
        super(context);
        this.aMap = amap;
        this.drivePath = path;
        this.startPoint = CoordinateConverter.convert(start);
        this.endPoint = CoordinateConverter.convert(end);
        this.throughPoints = throughPoints;
    }

    /** Shows or hides the step markers. */
    public void setNodeIconVisibility(boolean visible) {
        this.visible = visible;
    }

    /**
     * A colourful line shows the traffic along the route; the steps carry no traffic state, so it
     * takes the colour of clear traffic. Otherwise the line has the overlay's colour.
     */
    public void setColorfulLine(boolean colorful) {
        colorfulLine = colorful;
    }

    public void drawRoute() {
        PolylineOptions polylineOptions = new PolylineOptions()
                .color(colorfulLine ? Color.parseColor("#2EB84B") : getColor()).width(getWidth());
        polylineOptions.add(startPoint);
        for (DriveStep step : drivePath.getSteps()) {
            List<LatLng> points = CoordinateConverter.convert(step.getPolyline());
            addMarker(new MarkerOptions().position(points.get(0)).title(step.getInstruction())
                    .visible(visible).anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
            polylineOptions.addAll(points);
        }
        polylineOptions.add(endPoint);
        if (throughPoints != null) {
            for (LatLonPoint point : throughPoints) {
                addMarker(new MarkerOptions().position(CoordinateConverter.convert(point)).title("途经点")
                        .visible(visible));
            }
        }
        addStartEndMarkers();
        addPolyline(polylineOptions);
    }
}
