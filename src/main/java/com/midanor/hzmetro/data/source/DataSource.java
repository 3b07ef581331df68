/*
 * Declares a string key-value cache and the name of the preferences file that its local
 * implementations open.
 */
package com.midanor.hzmetro.data.source;

public interface DataSource {

    String PREF_FILE_NAME = "text";

    void saveCache(String key, String value);

    String getCache(String key, String defaultValue);
}
