package com.midanor.hzmetro.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands data too large for an Intent from one screen to the next.
 */
public class ActivityBundleData {
    private static final ActivityBundleData INSTANCE = new ActivityBundleData();
    private final Map<String, Object> data = new HashMap<>();

    public static ActivityBundleData getInstance() {
        return INSTANCE;
    }

    public void saveData(String key, Object value) {
        data.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(String key) {
        return (T) data.get(key);
    }
}
