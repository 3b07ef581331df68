package com.midanor.hzmetro.bean;

import java.util.List;

/**
 * A line with its stations, as getStation returns it (parentId 0: first the whole network, then
 * each line).
 */
public class LineBean {
    private String id;
    private String name;
    private String colorEncoding;
    private List<ContactBook> stationList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColorEncoding() {
        return colorEncoding;
    }

    public List<ContactBook> getStationList() {
        return stationList;
    }
}
