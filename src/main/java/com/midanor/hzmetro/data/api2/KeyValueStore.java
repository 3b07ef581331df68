package com.midanor.hzmetro.data.api2;

/**
 * @describe 键值存储对象
 */

public interface KeyValueStore {

    /**
     * 保存指定键的值
     * @param key   键
     * @param value 值
     */
    void save(String key, String value);

    /**
     * 加载保存指定 key 的 value
     * @param key          键
     * @param defaultValue 默认值
     * @return 值
     */
    String load(String key, String defaultValue);

}
