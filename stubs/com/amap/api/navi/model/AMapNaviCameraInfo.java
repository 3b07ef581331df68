// Stand-in for AMap navigation's road camera information (com.amap.api.navi.model.AMapNaviCameraInfo): only passed to callbacks the stand-in never makes.
package com.amap.api.navi.model;

public class AMapNaviCameraInfo {
}
