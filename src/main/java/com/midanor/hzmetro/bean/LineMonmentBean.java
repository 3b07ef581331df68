package com.midanor.hzmetro.bean;

/**
 * First (starts) and last (ends) train at one station, as "HH:mm".
 */
public class LineMonmentBean {
    private String stationName;
    private String starts;
    private String ends;

    public String getStationName() {
        return stationName;
    }

    public String getStarts() {
        return starts;
    }

    public String getEnds() {
        return ends;
    }
}
