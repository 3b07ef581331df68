// Stand-in for AMap navigation's traffic facility (com.autonavi.tbt.TrafficFacilityInfo): only passed to a callback the stand-in never makes.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
