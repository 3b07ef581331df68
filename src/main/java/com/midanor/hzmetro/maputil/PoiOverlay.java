/*
 * Puts one marker per search result on the map and remembers those markers, so removeFromMap takes
 * off only its own. It can also move the camera to hold every result. zoomToSpan reads the list
 * given at construction, not the markers, so it works even before addToMap.
 */
package com.midanor.hzmetro.maputil;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows search results as markers (title and address) and fits the camera to them.
 */
public class PoiOverlay {
    private AMap aMap;
    private List<PoiItem> pois;
    private List<Marker> markers = new ArrayList<Marker>();

    public PoiOverlay(AMap aMap, List<PoiItem> pois) {
        this.aMap = aMap;
        this.pois = pois;
    }

    public void addToMap() {
        for (PoiItem poi : pois) {
            Marker marker = aMap.addMarker(new MarkerOptions().position(toLatLng(poi))
                    .title(poi.getTitle()).snippet(poi.getSnippet()));
            // Ties the result to its marker, so code handling a marker can read back the PoiItem
            // behind it.
            marker.setObject(poi);
            markers.add(marker);
        }
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        // Clearing keeps a later call from removing the same markers again.
        markers.clear();
    }

    /** With no POI the camera stays. */
    public void zoomToSpan() {
        if (pois.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (PoiItem poi : pois) {
            builder.include(toLatLng(poi));
        }
        // 100 is the padding in pixels kept around the bounds.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
    }

    private static LatLng toLatLng(PoiItem poi) {
        return new LatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude());
    }
}
