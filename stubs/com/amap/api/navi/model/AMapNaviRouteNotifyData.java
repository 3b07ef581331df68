// Stand-in for AMap navigation's route notice (com.amap.api.navi.model.AMapNaviRouteNotifyData): only passed to callbacks the stand-in never makes.
package com.amap.api.navi.model;

public class AMapNaviRouteNotifyData {
}
