// Stand-in for AMap navigation's lane information (com.amap.api.navi.model.AMapLaneInfo): only passed to callbacks the stand-in never makes.
package com.amap.api.navi.model;

public class AMapLaneInfo {
}
