package com.midanor.hzmetro.jsbridge.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the bridge modules a page may ask for in auth.config: assets/jsbridge_modules.properties
 * maps each module name to the class that implements it.
 */
public class ModulesUtil {
    public static final String MODULES_FILE = "jsbridge_modules.properties";
    private static Properties sModules;

    /**
     * The class name registered for the module, or null when none is.
     */
    public static synchronized String getProperties(Context context, String moduleName) {
        if (sModules == null) {
            Properties modules = new Properties();
            InputStream in = null;
            try {
                in = context.getAssets().open(MODULES_FILE);
                modules.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                FileUtil.closeIO(in);
            }
            sModules = modules;
        }
        return sModules.getProperty(moduleName);
    }
}
