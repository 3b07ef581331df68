// Stand-in for the Shanghai BLE ride-code library (not served): the built-in station list (a small sample).
package com.zenvono.library.util;

public class StationData {
    public static final String DEFAULT_STATION_JSON = "{\"stationList\":["
            + "{\"stationNo\":\"0101\",\"stationName\":\"人民广场\"},"
            + "{\"stationNo\":\"0102\",\"stationName\":\"陆家嘴\"},"
            + "{\"stationNo\":\"0103\",\"stationName\":\"虹桥火车站\"},"
            + "{\"stationNo\":\"0104\",\"stationName\":\"龙阳路\"}]}";
}
