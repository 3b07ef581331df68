/*
 * Builds the Universal Image Loader configuration with three load threads and getOption as the
 * default display options. Every load that passes no options of its own is therefore cached in
 * memory and on disk.
 */
package com.midanor.hzmetro.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Universal Image Loader set-up for the station plan pictures: cached in memory and on disk.
 */
public class RouteImageLoader {

    public static ImageLoaderConfiguration getConfig(Context context) {
        return new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .defaultDisplayImageOptions(getOption())
                .build();
    }

    /**
     * RGB_565 stores two bytes per pixel with no alpha, half of ARGB_8888.
     */
    public static DisplayImageOptions getOption() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
