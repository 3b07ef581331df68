// Stand-in for AMap navigation's traffic facility information (com.amap.api.navi.model.AMapNaviTrafficFacilityInfo): only passed to callbacks the stand-in never makes.
package com.amap.api.navi.model;

public class AMapNaviTrafficFacilityInfo {
}
