// Stand-in for AMap's map view (com.amap.api.maps.MapView): a plain empty view holding an AMap stand-in.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map = new AMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        map.onResume();
    }

    public void onPause() {
        map.onPause();
    }

    /**
     * This only releases the location source, unlike AMap, whose onDestroy destroys the map.
     */
    public void onDestroy() {
        map.onPause();
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
