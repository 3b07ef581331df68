/*
 * Thin wrapper over one named SharedPreferences file, bound to the application context so it
 * outlives any activity that created it. Getters read with fixed defaults (false, 0, 0L, an empty
 * string) unless a default is passed. Each setter opens its own editor, writes one key and commits
 * asynchronously through applyCompat. Subclasses choose the file name and mode through the
 * protected constructor.
 */
package com.tencent.txccm.appsdk.base.debug;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.SharedPreferencesCompat;

import java.util.Map;

/**
 * 基类
 */
public class BasePreferences {
    protected Context mContext;
    protected SharedPreferences mSharedPreferences;

    protected BasePreferences(Context context, String name, int mode) {
        // Taking the application context keeps no reference to a short-lived activity or service
        // context.
        this.mContext = context.getApplicationContext();
        mSharedPreferences = mContext.getSharedPreferences(name, mode);
    }

    /**
     * Commits through the support library's compat helper, which uses the asynchronous apply. The
     * change is visible in memory at once and reaches disk in the background.
     */
    public static void applyCompat(final SharedPreferences.Editor editor) {
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor); // 安全使用apply方法
    }

    //-----------------------------------------------------------------------------------------------------------------
    public void clearAll() {
        // The null guards here and in the setters only skip the write, whereas the getters and
        // edit use the field directly and would throw if it were null.
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.clear();
            applyCompat(editor);
        }
    }

    /**
     * Returns a raw editor; nothing changes until the caller commits or applies it.
     */
    public SharedPreferences.Editor edit() {
        return mSharedPreferences.edit();
    }

    /**
     * Returns null, not an empty map, when there is no preferences object.
     */
    public Map<String, ?> getAll() {
        if (mSharedPreferences != null) {
            return mSharedPreferences.getAll();
        }
        return null;
    }

    public boolean getBoolean(String strKey) {
        return mSharedPreferences.getBoolean(strKey, false);
    }

    public boolean getBoolean(String strKey, boolean bDefValue) {
        return mSharedPreferences.getBoolean(strKey, bDefValue);
    }

    public int getInt(String strKey) {
        return mSharedPreferences.getInt(strKey, 0);
    }

    public int getInt(String strKey, int nDefValue) {
        return mSharedPreferences.getInt(strKey, nDefValue);
    }

    public long getLong(String strKey) {
        return mSharedPreferences.getLong(strKey, 0L);
    }

    public long getLong(String strKey, long lDefValue) {
        return mSharedPreferences.getLong(strKey, lDefValue);
    }

    public String getString(String strKey) {
        // A missing key reads back as an empty string here; use the two-argument overload to tell
        // an absent key from an empty value.
        return mSharedPreferences.getString(strKey, "");
    }

    public String getString(String strKey, String strDefValue) {
        return mSharedPreferences.getString(strKey, strDefValue);
    }

    /**
     * Each single-key write uses its own editor, so several setters in a row produce separate
     * applies; go through edit() when writes must land together.
     */
    public void remove(String strKey) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.remove(strKey);
            applyCompat(editor);
        }
    }

    public void setBoolean(String strKey, boolean bValue) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean(strKey, bValue);
            applyCompat(editor);
        }
    }

    public void setInt(String strKey, int nValue) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt(strKey, nValue);
            applyCompat(editor);
        }
    }

    public void setLong(String strKey, long lValue) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putLong(strKey, lValue);
            applyCompat(editor);
        }
    }

    public void setString(String strKey, String strValue) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(strKey, strValue);
            applyCompat(editor);
        }
    }
}
