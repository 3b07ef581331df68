package com.midanor.hzmetro.activity.home.bean;

/**
 * One theme activity. type "1" is a sign-up activity, "2" a photo album; listImgs is a
 * comma-separated list of image urls.
 */
public class ThemeActivityBean {
    private String id;
    private String title;
    private String type;
    private String viewNum;
    private String createTime;
    private String listImgs;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getViewNum() {
        return viewNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getListImgs() {
        return listImgs;
    }
}
