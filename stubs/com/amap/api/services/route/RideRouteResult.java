// Stand-in for AMap's cycling route result (com.amap.api.services.route.RideRouteResult): the app searches no cycling routes.
package com.amap.api.services.route;

public class RideRouteResult {
    RideRouteResult() {
    }
}
