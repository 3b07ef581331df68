/*
 * Adapts Universal Image Loader to GalleryFinal's image loader interface for showing local picture
 * files, and builds GalleryFinal theme and function settings. displayImage initialises the global
 * UIL instance with getConfig, then loads the path as a file URI at the requested size with
 * caching off for that request. The public constructor fixes decoding to RGB_565 and keeps the
 * application context that getThemeConfig later needs.
 */
package com.midanor.hzmetro.config;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.widget.GFImageView;

import com.midanor.hzmetro.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Description:UIL图片加载器
 */
public class UILImageLoader implements ImageLoader {
    /**
     * RGB_565 takes 2 bytes per pixel against 4 for ARGB_8888, so a 480x800 bitmap needs 768,000
     * bytes instead of 1,536,000.
     */
    private Bitmap.Config mImageConfig;
    private Context mContext;

    public UILImageLoader(Context context) {
        this(Bitmap.Config.RGB_565);
        // Set after the delegating call because this(...) must come first; the application context
        // is stored so a loader kept past one screen does not keep that Activity reachable.
        mContext=context.getApplicationContext();
    }

    /**
     * Instantiates a new Uil image loader.
     *
     * @param imageConfig the image config
     */
    private UILImageLoader(Bitmap.Config imageConfig) {
        mImageConfig = imageConfig;
    }

    @Override
    public void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height) {
        // Both caches are off for this request, so each display decodes the file again.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(false)//不缓存文件
                .cacheInMemory(false)//不缓存到内存
                .bitmapConfig(mImageConfig).build();
        ImageSize imageSize = new ImageSize(width, height);

        // Runs on every display, with a configuration built from the given activity; UIL requires
        // initialisation before displayImage is used.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(getConfig(activity));

        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("file://" + path, new ImageViewAware(imageView), options,
                imageSize, null, null);
    }

    @Override
    public void clearMemoryCache() {

    }

    /**
     * 获取ImageLoader的配置
     *
     * @param context 上下文
     * @return config 配置实体类
     */
    private static ImageLoaderConfiguration getConfig(Context context) {
        // The memory cache limit is 2 * 1024 * 1024 = 2,097,152 bytes, the disk cache 50 * 1024 *
        // 1024 = 52,428,800 bytes capped at 100 files, and loader threads run at priority 5 - 2 =
        // 3.
        return new ImageLoaderConfiguration.Builder(
                context)
                .memoryCacheExtraOptions(480, 800)
                // max width, max height，即保存的每个缓存文件的最大长宽
                .threadPoolSize(3)
                /*
                线程池内加载的数量
                 */
                .threadPriority(Thread.NORM_PRIORITY - 2)
                /*
                当同样一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
                 */
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                /*
                缓存至磁盘的最大容量
                 */
                .discCacheSize(50 * 1024 * 1024)
                /*
                缓存文件名由URL的MD5值生成
                 */
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                /*
                任务调度顺序，LIFO 后进先出
                 */
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                /*
                缓存到磁盘上的最大图片个数
                 */
                .discCacheFileCount(100)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(
                        new BaseImageDownloader(context, 5 * 1000,
                                30 * 1000))
                        // connectTimeout (5 s), readTimeout (30 s)超时时间
                .writeDebugLogs()
                .build();

    }

    /**
     * Relies on mContext, set by the public constructor, to resolve the title bar colour resource.
     */
    public ThemeConfig getThemeConfig(){
        return new ThemeConfig.Builder()
                .setTitleBarBgColor(mContext.getResources().getColor(R.color.bg_title))
                .build();
    }
    public FunctionConfig getFunctionConfig() {
        return new FunctionConfig.Builder()
                .setEnableCamera(true)
                .setEnableEdit(true)
                .setEnableCrop(true)
                .setEnableRotate(true)
                .setCropSquare(true)
                .setEnablePreview(true)
                .build();
    }
}
