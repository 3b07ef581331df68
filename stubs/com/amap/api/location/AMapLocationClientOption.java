// Stand-in for AMap's location options (com.amap.api.location.AMapLocationClientOption): the position comes from a setting, so the mode changes nothing.
package com.amap.api.location;

public class AMapLocationClientOption {
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
