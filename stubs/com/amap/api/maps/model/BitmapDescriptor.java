// Stand-in for AMap's marker icon (com.amap.api.maps.model.BitmapDescriptor): nothing is drawn, so it holds nothing.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
