package com.midanor.hzmetro.activity.home.bean;

/**
 * One theme activity banner slide. type or themeActivityId "0" means the slide opens nothing.
 */
public class ThemeActivitySlideBean {
    private String path;
    private String title;
    private String type;
    private String themeActivityId;

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getThemeActivityId() {
        return themeActivityId;
    }
}
