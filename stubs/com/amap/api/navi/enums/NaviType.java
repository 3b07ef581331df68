// Stand-in for AMap's navigation kinds (com.amap.api.navi.enums.NaviType).
package com.amap.api.navi.enums;

public class NaviType {
    /** Real position. */
    public static final int GPS = 1;
    /** Simulated run along the route. */
    public static final int EMULATOR = 2;
}
