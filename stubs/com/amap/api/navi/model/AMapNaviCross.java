// Stand-in for AMap navigation's junction view (com.amap.api.navi.model.AMapNaviCross): only passed to callbacks the stand-in never makes.
package com.amap.api.navi.model;

public class AMapNaviCross {
}
