// Stand-in for AMap navigation's 3D junction view (com.amap.api.navi.model.AMapModelCross): only passed to callbacks the stand-in never makes.
package com.amap.api.navi.model;

public class AMapModelCross {
}
