// Stand-in for AMap navigation's cruise-mode statistics (com.amap.api.navi.model.AimLessModeStat): only passed to callbacks the stand-in never makes.
package com.amap.api.navi.model;

public class AimLessModeStat {
}
