/*
 * Mutable static app-wide settings: page size, update-check switch, ignore-version preference key.
 */
package com.midanor.hzmetro.config;

public class AppSettings {

    public static int pageSize = 20;

    public static boolean updateCheckEnabled = true;

    public static String ignoreVersionKey = "ignore_version";
}
