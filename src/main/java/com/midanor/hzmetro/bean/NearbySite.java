package com.midanor.hzmetro.bean;

/**
 * One line at the nearby station (fujin's stationList); moment holds its first and last trains.
 */
public class NearbySite {
    private String stationName;
    private String stationId;
    private String lineId;
    private String lineShortName;
    private String colorEncoding;
    private String moment;

    public String getStationName() {
        return stationName;
    }

    public String getStationId() {
        return stationId;
    }

    public String getLineId() {
        return lineId;
    }

    public String getLineShortName() {
        return lineShortName;
    }

    public String getColorEncoding() {
        return colorEncoding;
    }

    public String getMoment() {
        return moment;
    }
}
