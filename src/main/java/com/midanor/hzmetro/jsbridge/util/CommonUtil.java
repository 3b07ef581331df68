/*
 * Builds the path of a named subfolder inside the app's cache directory, creating the folder when
 * it is missing.
 */
package com.midanor.hzmetro.jsbridge.util;

import android.content.Context;

import java.io.File;

public class CommonUtil {
    /**
     * 返回当前程序的缓存目录，不存在时创建。
     */
    public static String getOwnCacheDirectory(Context context, String cacheDir) {
        File appCacheDir = null;
        String rootPath;
        try {
            // Prefers the external cache directory and falls back to the internal one when it is
            // null or the call throws.
            appCacheDir = context.getExternalCacheDir();
            if (appCacheDir == null) {// Returns null in some cases
                rootPath = context.getCacheDir().getPath();
            } else {
                rootPath = appCacheDir.getPath();
            }
        } catch (Exception e) {
            rootPath = context.getCacheDir().getPath();
        }

        try {
            // With cacheDir "web", the result is the chosen cache root plus "/web"; the mkdirs
            // result is ignored, so the path is returned even if the folder could not be created.
            appCacheDir = new File(rootPath + File.separator + cacheDir);

            if (!appCacheDir.exists()) {
                appCacheDir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return appCacheDir != null ? appCacheDir.getAbsolutePath() : "";
    }
}
