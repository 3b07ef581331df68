package com.tencent.txccm.appsdk.base.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.SharedPreferencesCompat;

/**
 * Provides a convenient means to store and retrieve values using key/value pair.  This class is
 * a thin wrapper of {@link SharedPreferences}.
 */
public class PreferenceStore {

    protected Context context;
    protected SharedPreferences prefs;

    protected PreferenceStore(Context context, String name, int mode) {
        // Holds the application context, so a store created from an Activity does not keep that
        // Activity alive.
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(name, mode);
    }

    public static void applyEdit(final SharedPreferences.Editor editor) {
        // apply() updates the in-memory values at once and writes to disk asynchronously, so a
        // following getString sees the new value.
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

    /**
     * Get the {@link String} value for the {@code key}.
     */
    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * Set the {@link String} value for the {@code key}.
     */
    public void putString(String key, String value) {
        // Writes are skipped if prefs is null, whereas getString does no such check.
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            applyEdit(editor);
        }
    }
}
