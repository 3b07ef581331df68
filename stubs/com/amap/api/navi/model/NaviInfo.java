// Stand-in for AMap navigation's navigation progress (older form) (com.amap.api.navi.model.NaviInfo): only passed to callbacks the stand-in never makes.
package com.amap.api.navi.model;

public class NaviInfo {
}
