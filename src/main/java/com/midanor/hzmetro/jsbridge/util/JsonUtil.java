package com.midanor.hzmetro.jsbridge.util;

import org.json.JSONArray;

public class JsonUtil {
    /**
     * The array's items as strings; defValue when there is no array.
     */
    public static String[] parseJSONArray(JSONArray array, String[] defValue) {
        if (array == null) {
            return defValue;
        }
        String[] result = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            result[i] = array.optString(i);
        }
        return result;
    }
}
