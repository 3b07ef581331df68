package com.midanor.hzmetro.bean;

/**
 * One news item of the news list.
 */
public class NewBean {
    private String id;
    private String title;
    private String createTime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateTime() {
        return createTime;
    }
}
