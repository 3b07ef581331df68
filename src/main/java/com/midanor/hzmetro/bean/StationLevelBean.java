package com.midanor.hzmetro.bean;

/**
 * A marker of the station plan (exit, toilet or gate): its place on the 640 px wide plan picture
 * ("120px") and on the map (gps "lat,lng").
 */
public class StationLevelBean {
    private String name;
    private String content;
    private String gps;
    private String horizontalCoordinate;
    private String verticalCoordinate;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getGps() {
        return gps;
    }

    public String getHorizontalCoordinate() {
        return horizontalCoordinate;
    }

    public String getVerticalCoordinate() {
        return verticalCoordinate;
    }
}
