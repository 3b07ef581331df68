// Stand-in for AMap's map options (com.amap.api.maps.AMapOptions): the logo position constant used.
package com.amap.api.maps;

public class AMapOptions {
    public static final int LOGO_POSITION_BOTTOM_LEFT = 0;
}
