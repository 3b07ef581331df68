package com.midanor.hzmetro.bean;

/**
 * First and last train of one direction at a station (getStationBasicInfo's lineBasicInfoList).
 */
public class StationBasicInfo {
    private String direction;
    private String starts;
    private String ends;

    public String getDirection() {
        return direction;
    }

    public String getStarts() {
        return starts;
    }

    public String getEnds() {
        return ends;
    }
}
