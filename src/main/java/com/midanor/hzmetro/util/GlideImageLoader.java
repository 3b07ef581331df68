/*
 * Plugs Glide into the banner library's ImageLoader, loading each slide's path object into its
 * ImageView; exceptions thrown while starting the load are printed and otherwise ignored.
 */
package com.midanor.hzmetro.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        try {
            Glide.with(context).load(path)
                    .into(imageView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
