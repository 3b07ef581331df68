/*
 * Reads and writes settings in one private SharedPreferences file named text, so all keys here
 * share a single namespace. Methods without a Context parameter use the application instance.
 * Writes go through apply, which updates the in-memory values at once and saves to disk in the
 * background. CodeParam is stored as Gson JSON under code_param.
 */
package com.midanor.hzmetro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.midanor.hzmetro.MetroApplication;
import com.midanor.hzmetro.metro.bean.CodeParam;
import com.google.gson.Gson;

public class SpUtils {

    public SpUtils() {
    }

    /**
     * 数据缓存
     */
    public static void putString(String key, String content) {
        putStringWithContext(key, content, MetroApplication.getInstance());
    }

    /**
     * 数据缓存
     */
    public static void putStringWithContext(String key, String content, Context context) {
        SharedPreferences sp = context.getSharedPreferences("text", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, content);
        editor.apply();
    }

    public static void putBoolean(String key, boolean content) {
        Context context = MetroApplication.getInstance();
        SharedPreferences sp = context.getSharedPreferences("text", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, content);
        editor.apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        Context context = MetroApplication.getInstance();
        SharedPreferences sp = context.getSharedPreferences("text", Context.MODE_PRIVATE);
        return sp.getBoolean(key, def);
    }

    public static String getString(String key, String def) {
        return getStringWithContext(key, def, MetroApplication.getInstance());
    }

    public static String getStringWithContext(String key, String def, Context context) {
        SharedPreferences sp = context.getSharedPreferences("text", Context.MODE_PRIVATE);
        return sp.getString(key, def);
    }

    public static void removeKey(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("text", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.apply();
    }

    public static void saveAccessToken(Context context, String content) {
        // The context argument is ignored; the token is written through the application context
        // under access_token.
        putString("access_token", content);
    }

    public static void saveCodeParam(CodeParam codeParam) {
        String json = "";
        if (codeParam != null) {
            json = new Gson().toJson(codeParam);
        }
        // A null CodeParam is stored as an empty string, which getCodeParam reads back as null, so
        // null survives the round trip.
        putString("code_param", json);
    }

    public static CodeParam getCodeParam(Context context) {
        CodeParam codeParam = null;
        String json = context.getSharedPreferences("text", Context.MODE_PRIVATE).getString("code_param", "");
        if (!TextUtils.isEmpty(json)) {
            // JSON that Gson cannot parse makes fromJson throw, and this method does not catch it.
            codeParam = new Gson().fromJson(json, CodeParam.class);
        }
        return codeParam;
    }

}
