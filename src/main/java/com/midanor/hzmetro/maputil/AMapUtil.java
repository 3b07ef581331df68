package com.midanor.hzmetro.maputil;

/**
 * Map screen helpers.
 */
public class AMapUtil {
    /** True for null or only blanks. */
    public static boolean IsEmptyOrNullString(String s) {
        return s == null || s.trim().length() == 0;
    }
}
