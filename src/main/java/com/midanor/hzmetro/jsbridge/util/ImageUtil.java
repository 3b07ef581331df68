/*
 * Helpers for images: decoding a Base64 string into a Bitmap, and loading a URL into an ImageView
 * with Glide after checking that the Context is still usable. loadImage calls isContextValid first
 * and returns without loading when it fails. The URL goes through ServerSetting.url before Glide
 * loads it.
 */
package com.midanor.hzmetro.jsbridge.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.midanor.hzmetro.config.ServerSetting;

public class ImageUtil {

    /**
     * Returns null when the string is not valid Base64, which is caught here, or when
     * BitmapFactory cannot decode the bytes.
     */
    public static Bitmap base64ToBitmap(String string) {
        Bitmap bitmap = null;
        try {
            byte[] data = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 加载图片
     *
     * @param context
     * @param imageView
     * @param url
     */
    public static void loadImage(Context context, ImageView imageView, String url) {
        // Returns early so Glide is never given a null, finishing or destroyed Activity.
        if (!isContextValid(context)) {
            return;
        }

        Glide.with(context)
                .load(ServerSetting.url(url))
                .into(imageView);
    }

    /**
     * Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices check
     * isFinishing alone; any non-null Context that is not an Activity counts as valid.
     */
    public static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return !activity.isDestroyed() && !activity.isFinishing();
            } else {
                return !activity.isFinishing();
            }
        }
        return true;
    }
}
