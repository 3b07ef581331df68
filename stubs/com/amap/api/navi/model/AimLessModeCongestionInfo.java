// Stand-in for AMap navigation's cruise-mode congestion (com.amap.api.navi.model.AimLessModeCongestionInfo): only passed to callbacks the stand-in never makes.
package com.amap.api.navi.model;

public class AimLessModeCongestionInfo {
}
