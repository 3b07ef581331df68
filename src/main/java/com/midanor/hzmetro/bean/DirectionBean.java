package com.midanor.hzmetro.bean;

import java.util.List;

/**
 * One running direction of a line with the first and last trains at each station.
 */
public class DirectionBean {
    private String id;
    private String name;
    private List<LineMonmentBean> lineMonmentList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<LineMonmentBean> getLineMonmentList() {
        return lineMonmentList;
    }
}
