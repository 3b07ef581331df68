// Stand-in for AMap's map controls (com.amap.api.maps.UiSettings): nothing is drawn, so settings are ignored.
package com.amap.api.maps;

public class UiSettings {
    UiSettings() {
    }

    public void setScaleControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setLogoPosition(int position) {
    }
}
