// Stand-in for AMap navigation's navigation position (com.amap.api.navi.model.AMapNaviLocation): only passed to callbacks the stand-in never makes.
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
