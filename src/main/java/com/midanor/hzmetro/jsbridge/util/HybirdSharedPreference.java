/*
 * Stores and reads strings, ints and booleans in one private SharedPreferences file named "text",
 * including a saved city id and city name. The (Context, key, value) overloads only reorder their
 * arguments and call the (key, value, Context) ones, which do the work. Writes use apply, so the
 * new value can be read at once while the disk write happens later. A key must be read with the
 * same type it was saved with, since SharedPreferences throws ClassCastException on a type
 * mismatch.
 */
package com.midanor.hzmetro.jsbridge.util;

import android.content.Context;
import android.content.SharedPreferences;

public class HybirdSharedPreference{

    /**
     * Public, unlike the city-name key, so other classes can read or clear the city id by key.
     */
    public static final String KEY_CITY_ID = "key_city_id";
    private static final String KEY_CITY_NAME = "key_city_name";


    public static void saveCityId(Context context,String cityId) {
        save(context,KEY_CITY_ID,cityId);
    }

    public static void saveCityName(Context context,String cityName) {
        save(context,KEY_CITY_NAME,cityName);
    }

    /**
     * Returns an empty string when no city name has been saved; getCityId below does the same for
     * the id.
     */
    public static String getCityName(Context context) {
        return get(context,KEY_CITY_NAME,"");
    }

    public static String getCityId(Context context) {
        return get(context,KEY_CITY_ID,"");
    }

    /**
     * 保存数据
     *
     * @param key   key
     * @param value value
     */
    public static void save(Context context, String key, String value) {
        save(key, value,context);
    }

    // 添加数据
    public static void save(String key, String values, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "text", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, values);
        editor.apply();
    }


    public static void save(Context context, String key, int value) {
        save(key, value,context);
    }

    public static void save(String key, int values, Context context) {
        SharedPreferences sharedPreferences =  context.getSharedPreferences(
                "text", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, values);
        editor.apply();
    }

    /**
     * Unlike the string and int versions, this boolean overload has no reordered twin and does the
     * write itself.
     */
    public static void save(Context context, String key, boolean value){
        SharedPreferences sharedPreferences =  context.getSharedPreferences(
                "text", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    // 获取数据
    public static boolean get(Context context,String key,boolean defValue){
        SharedPreferences sharedPreferences = context.getSharedPreferences("text", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defValue);
    }

    /**
     * 获取保存的数据
     *
     * @param key      key
     * @param defValue 默认值
     * @return Value
     */
    public static String get(Context context, String key, String defValue) {
        return get(key, defValue,context);
    }

    // 获取数据
    public static String get(String key, String defaultValue, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "text", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defaultValue);
    }

    /**
     * 获取保存的数据
     *
     * @param key      key
     * @param defValue 默认值
     * @return Value
     */
    public static int get(Context context, String key, int defValue) {
        return get(key, defValue,context);
    }

    // 获取数据
    public static int get(String key, int defaultValue, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "text", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defaultValue);
    }

    // 清除数据
    public static void clear(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "text", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("userId");
        editor.clear();
        editor.apply();
    }

    /**
     * 清除保存的数据
     *
     * @param key key
     */
    public static void clear(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("text", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }
}
