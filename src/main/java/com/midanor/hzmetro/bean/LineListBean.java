package com.midanor.hzmetro.bean;

/**
 * One metro line of getLine. color_encoding is hex without '#'; the adapters read the fields
 * directly.
 */
public class LineListBean {
    public String id;
    public String name;
    public String short_name;
    public String startEnd;
    public String color_encoding;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShort_name() {
        return short_name;
    }

    public String getStartEnd() {
        return startEnd;
    }

    public String getColor_encoding() {
        return color_encoding;
    }
}
