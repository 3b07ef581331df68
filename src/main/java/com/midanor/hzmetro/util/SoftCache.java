/*
 * Process-wide singleton, created by the holder class on the first getInstance call, that maps
 * string keys to softly referenced values. The garbage collector may clear a value when memory
 * runs low, after which get returns null just as it does for an unknown key, so callers must be
 * able to rebuild the value.
 */
package com.midanor.hzmetro.util;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 用于管理软引用的类。
 */
public class SoftCache {

    private HashMap<String, SoftReference<Object>> cache = new HashMap<>();

    private static class InstanceHolder {
        private static final SoftCache INSTANCE = new SoftCache();
    }

    private SoftCache() {

    }

    public static SoftCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void put(String key, Object value) {
        cache.put(key, new SoftReference<>(value));
    }

    public Object get(String key) {
        SoftReference<Object> value = cache.get(key);
        if (value != null) {
            return value.get();
        } else {
            return null;
        }
    }
}
