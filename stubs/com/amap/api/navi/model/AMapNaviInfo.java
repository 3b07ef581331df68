// Stand-in for AMap navigation's navigation progress (com.amap.api.navi.model.AMapNaviInfo): only passed to callbacks the stand-in never makes.
package com.amap.api.navi.model;

public class AMapNaviInfo {
}
