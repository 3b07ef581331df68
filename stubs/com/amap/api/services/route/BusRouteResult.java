// Stand-in for AMap's bus route result (com.amap.api.services.route.BusRouteResult): the app searches no bus routes.
package com.amap.api.services.route;

public class BusRouteResult {
    BusRouteResult() {
    }
}
