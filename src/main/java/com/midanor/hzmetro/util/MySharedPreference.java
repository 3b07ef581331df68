/*
 * Wraps one private SharedPreferences file named "text" with typed save and get overloads, each
 * taking a Context or falling back to the application instance. Writes use apply(), so they reach
 * disk asynchronously but later reads in the same process see them at once. Helpers on top store
 * the access token, a CodeParam serialized as Gson JSON, and the protocol-agreement flag.
 */
package com.midanor.hzmetro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.midanor.hzmetro.MetroApplication;
import com.midanor.hzmetro.metro.bean.CodeParam;
import com.google.gson.Gson;

public class MySharedPreference {
    private static final String ACCESS_TOKEN = "access_token";
    private static final String CODE_PARAM = "code_param";
    private static final String KEY_PROTOCOL = "key_protocol";
    public static final String KEY_HOME_PERMISSION="key_home_permission";
    public static final String KEY_PERMISSION="key_permission";

    public static void save(String name, String value) {
        save(name, value, MetroApplication.getInstance());
    }

    public static void save(String name, String value, Context context) {
        // Each save opens its own editor for one key; saving an existing name replaces it, and
        // saving a different type under that name makes the other typed getter throw
        // ClassCastException.
        SharedPreferences.Editor editor = context.getSharedPreferences("text", Context.MODE_PRIVATE).edit();
        editor.putString(name, value);
        editor.apply();
    }

    public static void save(String name, int value) {
        save(name, value, MetroApplication.getInstance());
    }

    public static void save(String name, int value, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("text", Context.MODE_PRIVATE).edit();
        editor.putInt(name, value);
        editor.apply();
    }

    public static void save(String name, boolean value) {
        SharedPreferences.Editor editor = MetroApplication.getInstance().getSharedPreferences("text", Context.MODE_PRIVATE).edit();
        editor.putBoolean(name, value);
        editor.apply();
    }
    /**
     * Returns defValue only when the key has never been saved or was cleared.
     */
    public static boolean get(String name, boolean defValue) {
        return MetroApplication.getInstance().getSharedPreferences("text", Context.MODE_PRIVATE).getBoolean(name, defValue);
    }

    public static String get(String name, String defValue) {
        return get(name, defValue, MetroApplication.getInstance());
    }

    public static String get(String name, String defValue, Context context) {
        return context.getSharedPreferences("text", Context.MODE_PRIVATE).getString(name, defValue);
    }

    public static int get(String name, int defValue) {
        return get(name, defValue, MetroApplication.getInstance());
    }

    public static int get(String name, int defValue, Context context) {
        return context.getSharedPreferences("text", Context.MODE_PRIVATE).getInt(name, defValue);
    }

    public static void clear(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("text", Context.MODE_PRIVATE).edit();
        editor.remove("userId");
        // An editor applies clear() before its other edits whatever the call order, so the whole
        // file ends empty, access token, CodeParam and protocol flag included.
        editor.clear();
        editor.apply();
    }

    public static void clear(Context context, String name) {
        SharedPreferences.Editor editor = context.getSharedPreferences("text", Context.MODE_PRIVATE).edit();
        editor.remove(name);
        editor.apply();
    }

    public static void saveAccessToken(Context context, String token) {
        // Saved through the application context; because every method uses the same "text" file,
        // getAccessToken reads it back with any Context, returning an empty string when none was
        // saved.
        save(ACCESS_TOKEN, token);
    }

    public static String getAccessToken(Context context) {
        return context.getSharedPreferences("text", Context.MODE_PRIVATE).getString(ACCESS_TOKEN, "");
    }


    public static void saveCodeParam(CodeParam param){
        // A null param is stored as an empty string, which getCodeParam turns back into null, so
        // null round-trips.
        String str = "";
        if (param != null) {
            Gson gson = new Gson();
            str = gson.toJson(param);
        }
        save(CODE_PARAM,str);
    }
    public static CodeParam getCodeParam(Context context) {
        String codeParamJson = context.getSharedPreferences("text", Context.MODE_PRIVATE).getString(CODE_PARAM, "");
        if (TextUtils.isEmpty(codeParamJson)) {
            return null;
        }
        Gson gson = new Gson();
        // Gson rebuilds the object from its stored fields; malformed JSON makes fromJson throw
        // JsonSyntaxException out of this method.
        return gson.fromJson(codeParamJson, CodeParam.class);
    }
    public static boolean isAgreeProtocol() {
        // False when the flag was never saved or the file was cleared.
        return get(KEY_PROTOCOL, false);
    }

    /**
     * 此字段用于记录用户是否同意了app使用协议，true为同意，默认为false
     */
    public static void saveProtocol(boolean isAgree) {
        save(KEY_PROTOCOL, isAgree);
    }
}
