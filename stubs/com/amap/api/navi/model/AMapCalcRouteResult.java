// Stand-in for AMap's route calculation outcome (com.amap.api.navi.model.AMapCalcRouteResult).
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
    private final int errorCode;
    private final int[] routeId;

    public AMapCalcRouteResult(int errorCode, int[] routeId) {
        this.errorCode = errorCode;
        this.routeId = routeId;
    }

    /** 0: success. */
    public int getErrorCode() {
        return errorCode;
    }

    public int[] getRouteid() {
        return routeId;
    }
}
