package com.midanor.hzmetro.bean;

/**
 * One home banner slide (getSlideList): image path, title and the link it opens.
 */
public class HomeLogoBean {
    private String path;
    private String title;
    private String url;

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
