package com.midanor.hzmetro.bean;

import java.util.List;

/**
 * A station row: starts/ends are its first and last trains, line the badges of the lines it
 * shows, num its ticket number. firstLetter is set by the station picker for sorting.
 */
public class ContactBook {
    private String id;
    private String name;
    private String num;
    private String pinyin;
    private String liness;
    private String starts;
    private String ends;
    private List<StationBean> line;
    private String firstLetter;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getLiness() {
        return liness;
    }

    public void setLiness(String liness) {
        this.liness = liness;
    }

    public String getStarts() {
        return starts;
    }

    public String getEnds() {
        return ends;
    }

    public List<StationBean> getLine() {
        return line;
    }

    public void setLine(List<StationBean> line) {
        this.line = line;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }
}
