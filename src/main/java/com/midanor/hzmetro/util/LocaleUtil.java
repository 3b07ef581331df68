package com.midanor.hzmetro.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The language the user chose in the app, kept in the preferences and applied to the resources.
 */
public class LocaleUtil {
    private static final String KEY_LOCALE = "user_locale";

    public static Locale getUserLocale(Context context) {
        String language = MySharedPreference.get(KEY_LOCALE, "", context);
        if (TextUtils.isEmpty(language)) {
            return context.getResources().getConfiguration().locale;
        }
        return new Locale(language);
    }

    /**
     * Applies the saved choice, when the user made one, as the app starts.
     */
    public static void applyUserLocale(Context context) {
        String language = MySharedPreference.get(KEY_LOCALE, "", context);
        if (!TextUtils.isEmpty(language)) {
            updateLocale(context, new Locale(language));
        }
    }

    public static void updateLocale(Context context, Locale locale) {
        MySharedPreference.save(KEY_LOCALE, locale.getLanguage(), context);
        Locale.setDefault(locale);
        Resources resources = context.getApplicationContext().getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
