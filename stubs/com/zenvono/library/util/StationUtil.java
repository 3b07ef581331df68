// Stand-in for the Shanghai BLE ride-code library (not served): the station list; there is no station server
// here, so a refresh stores the built-in list and the time of the refresh.
package com.zenvono.library.util;

import android.content.Context;

public class StationUtil {
    public static void refreshStations(Context context) {
        PreferenceUtil.putString(context, "stationJson", StationData.DEFAULT_STATION_JSON);
        PreferenceUtil.putLong(context, "getStationDate", System.currentTimeMillis());
    }

    /** The stored station list, or null before any refresh. */
    public static String getStationJson(Context context) {
        return PreferenceUtil.getString(context, "stationJson");
    }
}
