/*
 * Reads a JSON string with Gson into a single int, wxState, which stays 0 when the JSON lacks that
 * key.
 */
package com.midanor.hzmetro.bean;

import com.google.gson.Gson;

public class ThirdStateBean {

    private int wxState;

    public static ThirdStateBean objectFromData(String str) {

        return new Gson().fromJson(str, ThirdStateBean.class);
    }


    public int getWxState() {
        return wxState;
    }

    public void setWxState(int wxState) {
        this.wxState = wxState;
    }
}
