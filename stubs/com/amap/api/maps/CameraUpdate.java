// Stand-in for AMap's camera move (com.amap.api.maps.CameraUpdate): nothing is drawn, so it holds nothing.
package com.amap.api.maps;

public final class CameraUpdate {
    CameraUpdate() {
    }
}
