package com.midanor.hzmetro.bean;

import java.util.List;

/**
 * A line with its stations, as getStation returns it (parentId 0: first the whole network, then
 * each line).
 */
public class LineBean {
    private String id;
    private String name;
    private List<ContactBook> stationList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ContactBook> getStationList() {
        return stationList;
    }
}
