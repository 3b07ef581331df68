// Stand-in for AMap navigation's service area information (com.amap.api.navi.model.AMapServiceAreaInfo): only passed to callbacks the stand-in never makes.
package com.amap.api.navi.model;

public class AMapServiceAreaInfo {
}
